/*
 * Stand-in for the native map engine libFMKernel (com.norbetor.android Jni* classes).
 * Rendering is a no-op. The scene is the small building of a plain .fmap data file
 * (see stubs/server/maps/100147.fmap); search matches names, routes join start, stairs and end
 * per floor. Handles are pointers to the structs below, kept in a registry so that a stale or
 * made-up handle is refused instead of followed.
 */
#ifndef FMK_H
#define FMK_H
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include <math.h>
#include <pthread.h>

#define F(type, cls, name) JNIEXPORT type JNICALL Java_com_norbetor_android_##cls##_##name
#define PKG "com/norbetor/android/"

#define MAXG 8
#define MAXM 64
#define MAXF 32
#define MAXS 16
#define MAXLEG 4
#define MAXPT 8

typedef struct { int gid; char name[32]; char alias[64]; float height; void *lay[6]; } Group;
typedef struct { char fid[32]; int gid; long long type; double x, y; char name[96]; char ename[64]; void *h; } Model;
typedef struct { int fid; int gid; long long type; double x, y; char name[96]; } Facility;
typedef struct { char id[16]; int gid; double x, y; } Stair;

typedef struct Building {
    char path[512];
    char mapId[64];
    int version;
    double minx, miny, maxx, maxy;
    Group g[MAXG]; int ng;
    Model m[MAXM]; int nm;
    Facility f[MAXF]; int nf;
    Stair s[MAXS]; int ns;
    struct Building *next;
} Building;

enum Kind { K_VIEW = 1, K_SCENE, K_THEME, K_DB, K_ROUTE, K_CONSTRAINT, K_LAYER, K_MARKER, K_GROUP, K_COMPASS };

typedef struct { int gid; int n; double p[MAXPT][2]; double length; } Leg;

typedef struct Handle {
    int kind;
    Building *b;
    int gid;               /* floor of a layer, group or marker */
    int visible, selected, color;
    double x, y, z;        /* position of a marker / centre of a view */
    float angle, height, w, h, alpha;
    char text[512];
    /* view */
    float zoom, zmin, zmax, rotate, tilt, density, dpi, vw, vh, ruler, rmin, rmax, smin, smax;
    int bg, proj, focus, ndisp, disp[MAXG];
    /* route */
    Leg leg[MAXLEG]; int nleg; double total;
    /* polygon marker: ring or circle */
    int npoly; double poly[64][2]; double radius;
    struct Handle *peer;    /* route <-> constraint, view -> line layer */
} Handle;

/* data.c */
Handle *hnew(int kind, Building *b);
Handle *H(jlong h);
void hfree(jlong h);
void hfree_children(Handle *parent);
jlong J(Handle *h);
Building *load_building(const char *path);
Building *hb(jlong h);
Group *find_group(Building *b, int gid);
enum { L_GROUP, L_EXTENT, L_GROUND, L_MODEL, L_LABEL, L_FACILITY };
Handle *floor_handle(Building *b, int gid, int kind);
/* Java helpers */
jobject new_obj(JNIEnv *e, const char *cls, const char *sig, ...);
jobject new_list(JNIEnv *e);
void list_add(JNIEnv *e, jobject list, jobject o);
int list_size(JNIEnv *e, jobject list);
jobject list_get(JNIEnv *e, jobject list, int i);
jobject new_coord(JNIEnv *e, double x, double y, double z);
void get_coord(JNIEnv *e, jobject c, double *x, double *y, double *z);
void set_field(JNIEnv *e, jobject o, const char *name, const char *sig, ...);
jobject get_obj_field(JNIEnv *e, jobject o, const char *name, const char *sig);
jstring jstr(JNIEnv *e, const char *s);
void cstr(JNIEnv *e, jstring s, char *out, size_t n);
jobject model_obj(JNIEnv *e, Building *b, Model *m);

#endif

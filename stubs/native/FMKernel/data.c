/* Stand-in for libFMKernel: handles, the building data file and JNI helpers. See fmk.h. */
#include "fmk.h"
#include <stdarg.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Handle **reg; static int nreg, capreg;
static Building *buildings;

Handle *hnew(int kind, Building *b) {
    Handle *h = calloc(1, sizeof(Handle));
    h->kind = kind; h->b = b; h->visible = 1; h->alpha = 1;
    h->zoom = 18; h->zmin = 14; h->zmax = 23; h->density = 1; h->dpi = 160;
    h->ruler = 1; h->rmin = 0.1f; h->rmax = 10; h->smin = 100; h->smax = 2000;
    if (b) { h->x = (b->minx + b->maxx) / 2; h->y = (b->miny + b->maxy) / 2; }
    pthread_mutex_lock(&lock);
    if (nreg == capreg) { capreg = capreg ? capreg * 2 : 256; reg = realloc(reg, capreg * sizeof(Handle *)); }
    reg[nreg++] = h;
    pthread_mutex_unlock(&lock);
    return h;
}

Handle *H(jlong v) {
    Handle *p = (Handle *) (intptr_t) v, *r = NULL;
    if (!v) return NULL;
    pthread_mutex_lock(&lock);
    for (int i = nreg - 1; i >= 0; i--) if (reg[i] == p) { r = p; break; }
    pthread_mutex_unlock(&lock);
    return r;
}

void hfree(jlong v) {
    Handle *p = (Handle *) (intptr_t) v;
    if (!v) return;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nreg; i++) if (reg[i] == p) { reg[i] = reg[--nreg]; free(p); break; }
    pthread_mutex_unlock(&lock);
}

jlong J(Handle *h) { return (jlong) (intptr_t) h; }

Building *hb(jlong v) { Handle *h = H(v); return h ? h->b : NULL; }

Group *find_group(Building *b, int gid) {
    if (b) for (int i = 0; i < b->ng; i++) if (b->g[i].gid == gid) return &b->g[i];
    return NULL;
}

/* One handle per floor and kind (group, extent, ground, model, label, facility layer), made on
 * first use; NULL for an unknown floor. */
Handle *floor_handle(Building *b, int gid, int kind) {
    Group *g = find_group(b, gid);
    if (!g) return NULL;
    pthread_mutex_lock(&lock);
    Handle *h = g->lay[kind];
    pthread_mutex_unlock(&lock);
    if (!h) { h = hnew(kind == L_GROUP ? K_GROUP : K_LAYER, b); h->gid = gid; g->lay[kind] = h; }
    return h;
}

/* Reads a .fmap data file once; later calls for the same path share it. */
Building *load_building(const char *path) {
    Building *b;
    pthread_mutex_lock(&lock);
    for (b = buildings; b; b = b->next) if (!strcmp(b->path, path)) break;
    pthread_mutex_unlock(&lock);
    if (b) return b;
    FILE *f = fopen(path, "r");
    if (!f) return NULL;
    b = calloc(1, sizeof(Building));
    snprintf(b->path, sizeof b->path, "%s", path);
    char line[512], key[32];
    int ok = 0;
    while (fgets(line, sizeof line, f)) {
        if (line[0] == '#' || sscanf(line, "%31s", key) != 1) continue;
        if (!strcmp(key, "map")) {
            ok = sscanf(line, "map %63s %d", b->mapId, &b->version) == 2;
        } else if (!strcmp(key, "extent")) {
            sscanf(line, "extent %lf %lf %lf %lf", &b->minx, &b->miny, &b->maxx, &b->maxy);
        } else if (!strcmp(key, "group") && b->ng < MAXG) {
            Group *g = &b->g[b->ng];
            if (sscanf(line, "group %d %31s %63s %f", &g->gid, g->name, g->alias, &g->height) == 4) b->ng++;
        } else if (!strcmp(key, "model") && b->nm < MAXM) {
            Model *m = &b->m[b->nm];
            if (sscanf(line, "model %31s %d %lld %lf %lf %95s %63s", m->fid, &m->gid, &m->type, &m->x, &m->y,
                       m->name, m->ename) == 7) b->nm++;
        } else if (!strcmp(key, "facility") && b->nf < MAXF) {
            Facility *c = &b->f[b->nf];
            if (sscanf(line, "facility %d %d %lld %lf %lf %95s", &c->fid, &c->gid, &c->type, &c->x, &c->y,
                       c->name) == 6) b->nf++;
        } else if (!strcmp(key, "stair") && b->ns < MAXS) {
            Stair *s = &b->s[b->ns];
            if (sscanf(line, "stair %15s %d %lf %lf", s->id, &s->gid, &s->x, &s->y) == 4) b->ns++;
        }
    }
    fclose(f);
    if (!ok || b->ng == 0) { free(b); return NULL; }
    pthread_mutex_lock(&lock);
    b->next = buildings; buildings = b;
    pthread_mutex_unlock(&lock);
    return b;
}

/* ---- JNI helpers ---- */
jobject new_obj(JNIEnv *e, const char *cls, const char *sig, ...) {
    jclass c = (*e)->FindClass(e, cls);
    if (!c) return NULL;
    jmethodID ctor = (*e)->GetMethodID(e, c, "<init>", sig);
    if (!ctor) return NULL;
    va_list ap; va_start(ap, sig);
    jobject o = (*e)->NewObjectV(e, c, ctor, ap);
    va_end(ap);
    (*e)->DeleteLocalRef(e, c);
    return o;
}

jobject new_list(JNIEnv *e) { return new_obj(e, "java/util/ArrayList", "()V"); }

void list_add(JNIEnv *e, jobject list, jobject o) {
    jclass c = (*e)->GetObjectClass(e, list);
    (*e)->CallBooleanMethod(e, list, (*e)->GetMethodID(e, c, "add", "(Ljava/lang/Object;)Z"), o);
    (*e)->DeleteLocalRef(e, c);
    if (o) (*e)->DeleteLocalRef(e, o);
}

int list_size(JNIEnv *e, jobject list) {
    if (!list) return 0;
    jclass c = (*e)->GetObjectClass(e, list);
    int n = (*e)->CallIntMethod(e, list, (*e)->GetMethodID(e, c, "size", "()I"));
    (*e)->DeleteLocalRef(e, c);
    return n;
}

jobject list_get(JNIEnv *e, jobject list, int i) {
    jclass c = (*e)->GetObjectClass(e, list);
    jobject o = (*e)->CallObjectMethod(e, list, (*e)->GetMethodID(e, c, "get", "(I)Ljava/lang/Object;"), i);
    (*e)->DeleteLocalRef(e, c);
    return o;
}

jobject new_coord(JNIEnv *e, double x, double y, double z) {
    return new_obj(e, PKG "map/geometry/FMMapCoord", "(DDD)V", x, y, z);
}

void get_coord(JNIEnv *e, jobject o, double *x, double *y, double *z) {
    *x = *y = 0; if (z) *z = 0;
    if (!o) return;
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID fx = (*e)->GetFieldID(e, c, "x", "D");
    if (!fx) { /* FMScreenCoord: float fields */
        (*e)->ExceptionClear(e);
        *x = (*e)->GetFloatField(e, o, (*e)->GetFieldID(e, c, "x", "F"));
        *y = (*e)->GetFloatField(e, o, (*e)->GetFieldID(e, c, "y", "F"));
    } else {
        *x = (*e)->GetDoubleField(e, o, fx);
        *y = (*e)->GetDoubleField(e, o, (*e)->GetFieldID(e, c, "y", "D"));
        if (z) *z = (*e)->GetDoubleField(e, o, (*e)->GetFieldID(e, c, "z", "D"));
    }
    (*e)->DeleteLocalRef(e, c);
}

/* Sets a field of any visibility, walking up the class hierarchy. */
void set_field(JNIEnv *e, jobject o, const char *name, const char *sig, ...) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = NULL;
    while (c && !(f = (*e)->GetFieldID(e, c, name, sig))) {
        (*e)->ExceptionClear(e);
        jclass s = (*e)->GetSuperclass(e, c);
        (*e)->DeleteLocalRef(e, c);
        c = s;
    }
    if (!f) return;
    va_list ap; va_start(ap, sig);
    switch (sig[0]) {
        case 'I': (*e)->SetIntField(e, o, f, va_arg(ap, jint)); break;
        case 'J': (*e)->SetLongField(e, o, f, va_arg(ap, jlong)); break;
        case 'F': (*e)->SetFloatField(e, o, f, (jfloat) va_arg(ap, double)); break;
        case 'D': (*e)->SetDoubleField(e, o, f, va_arg(ap, jdouble)); break;
        case 'Z': (*e)->SetBooleanField(e, o, f, (jboolean) va_arg(ap, int)); break;
        default: (*e)->SetObjectField(e, o, f, va_arg(ap, jobject)); break;
    }
    va_end(ap);
    (*e)->DeleteLocalRef(e, c);
}

jobject get_obj_field(JNIEnv *e, jobject o, const char *name, const char *sig) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = NULL;
    while (c && !(f = (*e)->GetFieldID(e, c, name, sig))) {
        (*e)->ExceptionClear(e);
        jclass s = (*e)->GetSuperclass(e, c);
        (*e)->DeleteLocalRef(e, c);
        c = s;
    }
    jobject r = f ? (*e)->GetObjectField(e, o, f) : NULL;
    if (c) (*e)->DeleteLocalRef(e, c);
    return r;
}

jstring jstr(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s ? s : ""); }

void cstr(JNIEnv *e, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (!s) return;
    const char *u = (*e)->GetStringUTFChars(e, s, NULL);
    snprintf(out, n, "%s", u);
    (*e)->ReleaseStringUTFChars(e, s, u);
}

/* An FMModel for a model of the data file; each model keeps one native handle and belongs to its
 * floor's model layer, which gets the model's gestures. */
jobject model_obj(JNIEnv *e, Building *b, Model *m) {
    if (!m->h) {
        Handle *h = hnew(K_MARKER, b);
        h->gid = m->gid; h->x = m->x; h->y = m->y; h->color = 0xffcccccc;
        snprintf(h->text, sizeof h->text, "%s", m->name);
        m->h = h;
    }
    jobject o = new_obj(e, PKG "map/marker/FMModel", "(JLjava/lang/String;J)V", J(m->h), jstr(e, m->fid), (jlong) m->type);
    if (!o) return NULL;
    set_field(e, o, "name", "Ljava/lang/String;", jstr(e, m->name));
    set_field(e, o, "ename", "Ljava/lang/String;", jstr(e, m->ename));
    set_field(e, o, "groupId", "I", m->gid);
    set_field(e, o, "layerHandle", "J", J(floor_handle(b, m->gid, L_MODEL)));
    set_field(e, o, "centerMapCoord", "L" PKG "map/geometry/FMMapCoord;", new_coord(e, m->x, m->y, 0));
    return o;
}

/* Frees every handle whose peer is parent (the markers of a layer). */
void hfree_children(Handle *parent) {
    pthread_mutex_lock(&lock);
    for (int i = nreg - 1; i >= 0; i--)
        if (reg[i]->peer == parent && reg[i]->kind == K_MARKER) { free(reg[i]); reg[i] = reg[--nreg]; }
    pthread_mutex_unlock(&lock);
}

/* Stand-in for libFMKernel: the map view and scene (JniView, JniScene). Rendering is a no-op;
 * the view keeps centre, zoom, rotation and tilt and converts coordinates with them. */
#include "fmk.h"

#define V(h) Handle *v = H(h); if (!v) return
/* pixels per metre: 2 dp a metre at zoom level 18, doubling each level */
static double ppm(Handle *v) { return v->density * 2.0 * pow(2.0, v->zoom - 18.0); }
static float clampf(float x, float lo, float hi) { return x < lo ? lo : x > hi ? hi : x; }

static void to_screen(Handle *v, double mx, double my, double *sx, double *sy) {
    double dx = (mx - v->x) * ppm(v), dy = (my - v->y) * ppm(v), c = cos(v->rotate), s = sin(v->rotate);
    *sx = v->vw * v->density / 2 + dx * c - dy * s;
    *sy = v->vh * v->density / 2 - (dx * s + dy * c);
}

static void to_map(Handle *v, double sx, double sy, double *mx, double *my) {
    double dx = sx - v->vw * v->density / 2, dy = -(sy - v->vh * v->density / 2), c = cos(v->rotate), s = sin(v->rotate);
    *mx = v->x + (dx * c + dy * s) / ppm(v);
    *my = v->y + (-dx * s + dy * c) / ppm(v);
}

static int focus_gid(Handle *v) {
    if (v->ndisp > 0) return v->disp[v->focus < v->ndisp ? v->focus : 0];
    return v->b && v->b->ng ? v->b->g[0].gid : 1;
}

F(jlong, map_JniView, createView)(JNIEnv *e, jclass c, jint width) { return J(hnew(K_VIEW, NULL)); }

F(jlongArray, map_JniView, initView)(JNIEnv *e, jclass c, jlong view, jlong db, jlong theme, jstring path,
                                     jstring key, jstring identity) {
    char p[512]; cstr(e, path, p, sizeof p);
    Building *b = hb(db);
    if (!b) b = load_building(p);
    Handle *v = H(view);
    if (!v || !b) return NULL;
    v->b = b; v->x = (b->minx + b->maxx) / 2; v->y = (b->miny + b->maxy) / 2;
    v->ndisp = 1; v->disp[0] = b->g[0].gid; v->focus = 0;
    Handle *scene = hnew(K_SCENE, b), *th = H(theme);
    if (!th) th = hnew(K_THEME, NULL);
    jlong r[2] = {J(scene), J(th)};
    jlongArray a = (*e)->NewLongArray(e, 2);
    (*e)->SetLongArrayRegion(e, a, 0, 2, r);
    return a;
}

F(void, map_JniView, setLogDir)(JNIEnv *e, jclass c, jstring path) {}
F(void, map_JniView, setAllLoadFuc)(JNIEnv *e, jclass c) {}
F(jboolean, map_JniView, render)(JNIEnv *e, jclass c, jlong h) { return H(h) != NULL; }
F(void, map_JniView, setRulerRatio)(JNIEnv *e, jclass c, jlong h, jfloat r) { V(h); v->ruler = clampf(r, v->rmin, v->rmax); }
F(jfloat, map_JniView, getRulerRatio)(JNIEnv *e, jclass c, jlong h) { V(h) 0; return v->ruler; }
F(void, map_JniView, setRulerRatioRange)(JNIEnv *e, jclass c, jlong h, jfloat a, jfloat b) { V(h); v->rmin = a; v->rmax = b; }
F(jfloatArray, map_JniView, getRulerRatioRange)(JNIEnv *e, jclass c, jlong h) {
    V(h) NULL;
    jfloat r[2] = {v->rmin, v->rmax};
    jfloatArray a = (*e)->NewFloatArray(e, 2);
    (*e)->SetFloatArrayRegion(e, a, 0, 2, r);
    return a;
}
F(void, map_JniView, setDPI)(JNIEnv *e, jclass c, jlong h, jfloat dpi) { V(h); v->dpi = dpi; }
F(void, map_JniView, setProjection)(JNIEnv *e, jclass c, jlong h, jint mode, jfloat angle) { V(h); v->proj = mode; v->tilt = angle; }
F(void, map_JniView, setThemeDirectory)(JNIEnv *e, jclass c, jlong h, jstring path) {
    V(h); cstr(e, path, v->text, sizeof v->text);
}
/* A theme loads when its file can be read. */
F(jboolean, map_JniView, loadTheme)(JNIEnv *e, jclass c, jlong h, jlong theme, jstring path) {
    char p[512]; cstr(e, path, p, sizeof p);
    FILE *f = fopen(p, "r");
    if (!f) return JNI_FALSE;
    fclose(f);
    Handle *t = H(theme);
    if (t) snprintf(t->text, sizeof t->text, "%s", p);
    return JNI_TRUE;
}
F(void, map_JniView, clearMap)(JNIEnv *e, jclass c, jlong h) { V(h); v->ndisp = 0; }

static void set_display(JNIEnv *e, Handle *v, jintArray gids, int focus) {
    int n = gids ? (*e)->GetArrayLength(e, gids) : 0;
    if (n > MAXG) n = MAXG;
    if (n) (*e)->GetIntArrayRegion(e, gids, 0, n, v->disp);
    v->ndisp = n; v->focus = focus >= 0 && focus < n ? focus : 0;
}
F(void, map_JniView, setMultiDisplay)(JNIEnv *e, jclass c, jlong h, jintArray g, jint focus) { V(h); set_display(e, v, g, focus); }
F(void, map_JniView, setMultiDisplayWithAlpha)(JNIEnv *e, jclass c, jlong h, jintArray g, jfloatArray a, jint focus) { V(h); set_display(e, v, g, focus); }
F(void, map_JniView, setMultiDisplayWithSpace)(JNIEnv *e, jclass c, jlong h, jintArray g, jfloat s, jint focus) { V(h); set_display(e, v, g, focus); }
F(void, map_JniView, setMultiDisplayWithAlphaWithSpace)(JNIEnv *e, jclass c, jlong h, jintArray g, jfloat s, jfloatArray a, jint focus) {
    V(h); set_display(e, v, g, focus);
}
F(void, map_JniView, setVisible)(JNIEnv *e, jclass c, jlong h, jint vis) { V(h); v->visible = vis; }
F(void, map_JniView, rotate)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->rotate += a; }
F(jfloat, map_JniView, getRotateAngle)(JNIEnv *e, jclass c, jlong h) { V(h) 0; return v->rotate; }
F(void, map_JniView, setRotateAngle)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->rotate = a; }
F(jfloat, map_JniView, getTiltAngle)(JNIEnv *e, jclass c, jlong h) { V(h) 0; return v->tilt; }
F(void, map_JniView, incline)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->tilt = clampf(v->tilt + a, 0.1f, (float) M_PI / 2); }
F(void, map_JniView, setInclineAngle)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->tilt = clampf(a, 0.1f, (float) M_PI / 2); }
F(void, map_JniView, setScalePointPixel)(JNIEnv *e, jclass c, jlong h, jfloat px) { V(h); if (px > 0) v->density = px; }

F(void, map_JniView, translate)(JNIEnv *e, jclass c, jlong h, jobject from, jobject to) {
    V(h);
    double fx, fy, tx, ty, ax, ay, bx, by;
    get_coord(e, from, &fx, &fy, NULL); get_coord(e, to, &tx, &ty, NULL);
    to_map(v, fx, fy, &ax, &ay); to_map(v, tx, ty, &bx, &by);
    v->x -= bx - ax; v->y -= by - ay;
}
F(void, map_JniView, translateWithChangedMapCoord)(JNIEnv *e, jclass c, jlong h, jobject d) {
    V(h); double x, y; get_coord(e, d, &x, &y, NULL); v->x += x; v->y += y;
}
F(void, map_JniView, translateTo)(JNIEnv *e, jclass c, jlong h, jobject p) { V(h); get_coord(e, p, &v->x, &v->y, NULL); }
/* FMMapRenderer passes (0, 0, width, height) in dp. */
F(void, map_JniView, setViewPort)(JNIEnv *e, jclass c, jlong h, jfloat top, jfloat right, jfloat bottom, jfloat left) {
    V(h); v->vw = bottom - top; v->vh = left - right;
}
F(void, map_JniView, setZoomLevelRange)(JNIEnv *e, jclass c, jlong h, jfloat a, jfloat b) {
    V(h); v->zmin = a; v->zmax = b; v->zoom = clampf(v->zoom, a, b);
}
F(jintArray, map_JniView, getZoomLevelRange)(JNIEnv *e, jclass c, jlong h) {
    Handle *v = H(h);
    jint r[2] = {v ? (jint) v->zmin : 14, v ? (jint) v->zmax : 23};
    jintArray a = (*e)->NewIntArray(e, 2);
    (*e)->SetIntArrayRegion(e, a, 0, 2, r);
    return a;
}
F(jfloat, map_JniView, getZoomLevel)(JNIEnv *e, jclass c, jlong h) { V(h) 0; return v->zoom; }
F(void, map_JniView, setZoomLevel)(JNIEnv *e, jclass c, jlong h, jfloat z) { V(h); v->zoom = clampf(z, v->zmin, v->zmax); }
F(void, map_JniView, zoom)(JNIEnv *e, jclass c, jlong h, jfloat ratio) {
    V(h); if (ratio > 0) v->zoom = clampf(v->zoom + (float) log2(ratio), v->zmin, v->zmax);
}
/* Fits the whole building into the viewport. */
F(void, map_JniView, fullScreen)(JNIEnv *e, jclass c, jlong h) {
    V(h); if (!v->b) return;
    Building *b = v->b;
    v->x = (b->minx + b->maxx) / 2; v->y = (b->miny + b->maxy) / 2; v->rotate = 0;
    double sw = v->vw > 0 ? v->vw / (b->maxx - b->minx) : 2, sh = v->vh > 0 ? v->vh / (b->maxy - b->miny) : 2;
    v->zoom = clampf((float) (18 + log2((sw < sh ? sw : sh) / 2)), v->zmin, v->zmax);
}
F(void, map_JniView, release)(JNIEnv *e, jclass c, jlong view, jlong theme) { hfree(view); hfree(theme); }

F(jobject, map_JniView, toFMMapCoord)(JNIEnv *e, jclass c, jlong h, jint gid, jobject scr) {
    V(h) NULL; double sx, sy, mx, my;
    get_coord(e, scr, &sx, &sy, NULL); to_map(v, sx, sy, &mx, &my);
    Group *g = find_group(v->b, gid);
    return new_coord(e, mx, my, g ? g->height : 0);
}
F(jobject, map_JniView, toFMScreenCoord)(JNIEnv *e, jclass c, jlong h, jint gid, jint ztype, jobject mc) {
    V(h) NULL; double mx, my, sx, sy;
    get_coord(e, mc, &mx, &my, NULL); to_screen(v, mx, my, &sx, &sy);
    return new_obj(e, PKG "map/geometry/FMScreenCoord", "(FF)V", (double) sx, (double) sy);
}

/* The model nearest to the touched point of the focused floor, within 5 m, or null. */
F(jobject, map_JniView, pick)(JNIEnv *e, jclass c, jlong h, jlong db, jfloat x, jfloat y) {
    V(h) NULL; if (!v->b) return NULL;
    double mx, my, best = 25; Model *hit = NULL;
    int gid = focus_gid(v);
    to_map(v, x, y, &mx, &my);
    for (int i = 0; i < v->b->nm; i++) {
        Model *m = &v->b->m[i];
        double d = (m->x - mx) * (m->x - mx) + (m->y - my) * (m->y - my);
        if (m->gid == gid && d < best) { best = d; hit = m; }
    }
    return hit ? model_obj(e, v->b, hit) : NULL;
}
F(jobject, map_JniView, pickMapCoor)(JNIEnv *e, jclass c, jlong h, jfloat x, jfloat y) {
    V(h) NULL; double mx, my;
    to_map(v, x, y, &mx, &my);
    int gid = focus_gid(v);
    Group *g = find_group(v->b, gid);
    return new_obj(e, PKG "map/FMPickMapCoordResult", "(IL" PKG "map/geometry/FMMapCoord;)V", gid,
                   new_coord(e, mx, my, g ? g->height : 0));
}
F(jobject, map_JniView, getMapExtent)(JNIEnv *e, jclass c, jlong h) {
    Building *b = hb(h); if (!b) return NULL;
    return new_obj(e, PKG "map/FMMapExtent", "(DDDD)V", b->minx, b->miny, b->maxx, b->maxy);
}
F(jobject, map_JniView, getMapCenter)(JNIEnv *e, jclass c, jlong h) { V(h) NULL; return new_coord(e, v->x, v->y, 0); }
F(void, map_JniView, setBackgroundColor)(JNIEnv *e, jclass c, jlong h, jint color) { V(h); v->bg = color; }
F(jobject, map_JniView, addCompass)(JNIEnv *e, jclass c, jlong h, jstring plate, jstring icon) {
    V(h) NULL;
    Handle *k = hnew(K_COMPASS, v->b);
    cstr(e, icon, k->text, sizeof k->text);
    return new_obj(e, PKG "map/FMCompass", "(J)V", J(k));
}

/* ---- JniScene ---- */
F(jint, map_JniScene, getMapDataVersion)(JNIEnv *e, jclass c, jlong db, jstring path) {
    Building *b = hb(db);
    if (!b) { char p[512]; cstr(e, path, p, sizeof p); b = load_building(p); }
    return b ? b->version : 0;
}
F(jfloatArray, map_JniScene, getSceneScaleRange)(JNIEnv *e, jclass c, jlong h) {
    V(h) NULL;
    jfloat r[2] = {v->smin, v->smax};
    jfloatArray a = (*e)->NewFloatArray(e, 2);
    (*e)->SetFloatArrayRegion(e, a, 0, 2, r);
    return a;
}
F(void, map_JniScene, setSceneScaleRange)(JNIEnv *e, jclass c, jlong h, jfloat a, jfloat b) { V(h); v->smin = a; v->smax = b; }
F(void, map_JniScene, alpha)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->alpha = a; }
F(void, map_JniScene, groupTranslate)(JNIEnv *e, jclass c, jlong h, jfloat x, jfloat y, jfloat off) { V(h); v->z = off; }
F(void, map_JniScene, setMarkerAvoidancePriority)(JNIEnv *e, jclass c, jlong h, jint p) {}

/* Floors stack by their index from the focused one; the focused floor is opaque. */
F(jobject, map_JniScene, getStatuesForGroups)(JNIEnv *e, jclass c, jlong h, jintArray gids, jfloat space, jint focus) {
    jobject list = new_list(e);
    int n = gids ? (*e)->GetArrayLength(e, gids) : 0;
    float step = space < 0 ? 10 : space;
    for (int i = 0; i < n; i++) {
        jobject pos = new_coord(e, 0, 0, (i - focus) * step);
        list_add(e, list, new_obj(e, PKG "map/FMGroupStatus", "(L" PKG "map/geometry/FMMapCoord;F)V", pos,
                                  (double) (i == focus ? 1.0f : 0.3f)));
    }
    return list;
}

F(jobject, map_JniScene, getFMMapInfo)(JNIEnv *e, jclass c, jlong h) {
    Building *b = hb(h); if (!b) return NULL;
    jobject info = new_obj(e, PKG "map/FMMapInfo", "()V");
    jobject groups = new_list(e);
    jint def[1] = {b->g[0].gid};
    for (int i = 0; i < b->ng; i++) {
        jobject g = new_obj(e, PKG "map/FMGroupInfo", "(I)V", b->g[i].gid);
        set_field(e, g, "groupName", "Ljava/lang/String;", jstr(e, b->g[i].name));
        set_field(e, g, "groupAlias", "Ljava/lang/String;", jstr(e, b->g[i].alias));
        set_field(e, g, "groupDesc", "Ljava/lang/String;", jstr(e, b->g[i].alias));
        set_field(e, g, "groupHeight", "F", (double) b->g[i].height);
        list_add(e, groups, g);
    }
    set_field(e, info, "groups", "Ljava/util/ArrayList;", groups);
    jintArray dg = (*e)->NewIntArray(e, 1);
    (*e)->SetIntArrayRegion(e, dg, 0, 1, def);
    set_field(e, info, "defGid", "[I", dg);
    double cx = (b->minx + b->maxx) / 2, cy = (b->miny + b->maxy) / 2;
    set_field(e, info, "centerX", "D", cx); set_field(e, info, "centerY", "D", cy);
    set_field(e, info, "defCenX", "D", cx); set_field(e, info, "defCenY", "D", cy);
    set_field(e, info, "minX", "D", b->minx); set_field(e, info, "minY", "D", b->miny);
    set_field(e, info, "maxX", "D", b->maxx); set_field(e, info, "maxY", "D", b->maxy);
    set_field(e, info, "scale", "F", 1.0);
    jfloat lv[4] = {200, 500, 1000, 2000};
    jfloatArray la = (*e)->NewFloatArray(e, 4);
    (*e)->SetFloatArrayRegion(e, la, 0, 4, lv);
    set_field(e, info, "scaleLevels", "[F", la);
    return info;
}

/* Angles go back to Java in degrees. */
F(jobject, map_JniScene, getFMMapStatues)(JNIEnv *e, jclass c, jlong h) {
    Handle *v = H(h);
    jobject s = new_obj(e, PKG "map/FMMapStatus", "()V");
    if (!s || !v) return s;
    set_field(e, s, "rotateAngle", "F", v->rotate * 180.0 / M_PI);
    set_field(e, s, "tiltAngle", "F", v->tilt * 180.0 / M_PI);
    set_field(e, s, "zoomLevel", "I", (jint) floorf(v->zoom));
    return s;
}

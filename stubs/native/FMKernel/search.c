/* Stand-in for libFMKernel: search over the building's models and facilities (JniSearch), routes
 * that join start, stairs and end floor by floor (JniNavi), and the geometry helpers (JniUtils). */
#include "fmk.h"

/* ---- JniSearch ---- */
F(jlong, analysis_search_JniSearch, initRC)(JNIEnv *e, jclass c, jstring path, jstring key, jstring identity) {
    char p[512]; cstr(e, path, p, sizeof p);
    Building *b = load_building(p);
    return b ? J(hnew(K_DB, b)) : 0;
}
F(void, analysis_search_JniSearch, closeRC)(JNIEnv *e, jclass c, jlong db) { hfree(db); }

static void put(JNIEnv *e, jobject map, const char *k, jobject v) {
    jclass c = (*e)->GetObjectClass(e, map);
    jobject key = jstr(e, k);
    jobject old = (*e)->CallObjectMethod(e, map, (*e)->GetMethodID(e, c, "put",
            "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"), key, v);
    if (old) (*e)->DeleteLocalRef(e, old);
    (*e)->DeleteLocalRef(e, key); (*e)->DeleteLocalRef(e, v); (*e)->DeleteLocalRef(e, c);
}
static jobject dbl(JNIEnv *e, double d) { return new_obj(e, "java/lang/Double", "(D)V", d); }
static jobject lng(JNIEnv *e, long long l) { return new_obj(e, "java/lang/Long", "(J)V", (jlong) l); }

static jobject model_row(JNIEnv *e, Model *m) {
    jobject r = new_obj(e, "java/util/HashMap", "()V");
    put(e, r, "FID", jstr(e, m->fid));
    put(e, r, "name", jstr(e, m->name));
    put(e, r, "ename", jstr(e, m->ename));
    put(e, r, "type", lng(e, m->type));
    put(e, r, "x", dbl(e, m->x));
    put(e, r, "y", dbl(e, m->y));
    return r;
}
static jobject facility_row(JNIEnv *e, Facility *f) {
    jobject r = new_obj(e, "java/util/HashMap", "()V");
    put(e, r, "FID", new_obj(e, "java/lang/Integer", "(I)V", f->fid));
    put(e, r, "name", jstr(e, f->name));
    put(e, r, "type", lng(e, f->type));
    put(e, r, "x", dbl(e, f->x));
    put(e, r, "y", dbl(e, f->y));
    return r;
}

enum { BY_ALL, BY_FID, BY_TYPE, BY_KEYWORD, BY_CIRCLE };
typedef struct { int how; const char *s; long long type; double x, y, r; } Query;

static int match(Query *q, int gid, int qgid, const char *fid, long long type, double x, double y,
                 const char *name, const char *ename) {
    if (gid != qgid) return 0;
    switch (q->how) {
        case BY_FID: return fid && !strcmp(fid, q->s);
        case BY_TYPE: return type == q->type;
        case BY_KEYWORD: return q->s[0] && (strcasestr(name, q->s) || (ename && strcasestr(ename, q->s)));
        case BY_CIRCLE: return hypot(x - q->x, y - q->y) <= q->r;
        default: return 1;
    }
}
static jobject models(JNIEnv *e, jlong db, int gid, Query *q) {
    Building *b = hb(db);
    jobject list = new_list(e);
    if (b) for (int i = 0; i < b->nm; i++) {
        Model *m = &b->m[i];
        if (match(q, m->gid, gid, m->fid, m->type, m->x, m->y, m->name, m->ename)) list_add(e, list, model_row(e, m));
    }
    return list;
}
static jobject facilities(JNIEnv *e, jlong db, int gid, Query *q) {
    Building *b = hb(db);
    jobject list = new_list(e);
    if (b) for (int i = 0; i < b->nf; i++) {
        Facility *f = &b->f[i];
        if (match(q, f->gid, gid, NULL, f->type, f->x, f->y, f->name, NULL)) list_add(e, list, facility_row(e, f));
    }
    return list;
}

F(jobject, analysis_search_JniSearch, analyzeModelByFid)(JNIEnv *e, jclass c, jlong db, jint gid, jstring fid) {
    char s[64]; cstr(e, fid, s, sizeof s); Query q = {BY_FID, s}; return models(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, analyzeModelType)(JNIEnv *e, jclass c, jlong db, jint gid, jlong type) {
    Query q = {BY_TYPE, "", type}; return models(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, analyzeModelByKeyword)(JNIEnv *e, jclass c, jlong db, jint gid, jstring kw) {
    char s[256]; cstr(e, kw, s, sizeof s); Query q = {BY_KEYWORD, s}; return models(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, analyzeModelByCircle)(JNIEnv *e, jclass c, jlong db, jint gid, jobject ctr, jfloat r) {
    Query q = {BY_CIRCLE, "", 0}; get_coord(e, ctr, &q.x, &q.y, NULL); q.r = r; return models(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, analyzeFacilityByType)(JNIEnv *e, jclass c, jlong db, jint gid, jlong type) {
    Query q = {BY_TYPE, "", type}; return facilities(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, analyzeFacilityByCircle)(JNIEnv *e, jclass c, jlong db, jint gid, jobject ctr, jfloat r) {
    Query q = {BY_CIRCLE, "", 0}; get_coord(e, ctr, &q.x, &q.y, NULL); q.r = r; return facilities(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, getAllModel)(JNIEnv *e, jclass c, jlong db, jint gid) {
    Query q = {BY_ALL, ""}; return models(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, getAllFacility)(JNIEnv *e, jclass c, jlong db, jint gid) {
    Query q = {BY_ALL, ""}; return facilities(e, db, gid, &q);
}
F(jobject, analysis_search_JniSearch, getModelCoord)(JNIEnv *e, jclass c, jlong db, jint gid, jint fid) {
    Building *b = hb(db);
    if (b) for (int i = 0; i < b->nm; i++)
        if (b->m[i].gid == gid && atoi(b->m[i].fid) == fid) return new_coord(e, b->m[i].x, b->m[i].y, 0);
    return NULL;
}
F(jobject, analysis_search_JniSearch, getFacilityCoord)(JNIEnv *e, jclass c, jlong db, jint gid, jint fid) {
    Building *b = hb(db);
    if (b) for (int i = 0; i < b->nf; i++)
        if (b->f[i].gid == gid && b->f[i].fid == fid) return new_coord(e, b->f[i].x, b->f[i].y, 0);
    return NULL;
}
F(jstring, analysis_search_JniSearch, queryGroupName)(JNIEnv *e, jclass c, jlong db, jint gid) {
    Group *g = find_group(hb(db), gid);
    return g ? jstr(e, g->name) : NULL;
}

/* ---- JniNavi ---- */
F(jlongArray, analysis_navi_JniNavi, initDIJ)(JNIEnv *e, jclass c, jstring path) {
    char p[512]; cstr(e, path, p, sizeof p);
    Building *b = load_building(p);
    jlong r[2] = {0, 0};
    if (b) {
        Handle *route = hnew(K_ROUTE, b), *con = hnew(K_CONSTRAINT, b);
        route->peer = con; con->peer = route;
        r[0] = J(route); r[1] = J(con);
    }
    jlongArray a = (*e)->NewLongArray(e, 2);
    (*e)->SetLongArrayRegion(e, a, 0, 2, r);
    return a;
}
F(void, analysis_navi_JniNavi, closeRC)(JNIEnv *e, jclass c, jlong route, jlong con) { hfree(route); hfree(con); }

static void leg(Handle *r, int gid, double x0, double y0, double x1, double y1) {
    Leg *l = &r->leg[r->nleg++];
    l->gid = gid; l->n = 2;
    l->p[0][0] = x0; l->p[0][1] = y0; l->p[1][0] = x1; l->p[1][1] = y1;
    l->length = hypot(x1 - x0, y1 - y0);
    r->total += l->length;
}

/* Same floor: a straight walk. Other floor: walk to the stair (by id on both floors) that makes the
 * shortest trip, take it, walk from it to the end. Returns the FMRouteCalcuResult codes. */
F(jint, analysis_navi_JniNavi, calcuRouteEx)(JNIEnv *e, jclass c, jlong h, jint sg, jobject start, jint eg, jobject end,
                                            jint priority, jint module) {
    Handle *r = H(h);
    if (!r || !r->b) return -1;
    Building *b = r->b;
    double sx, sy, ex, ey;
    get_coord(e, start, &sx, &sy, NULL); get_coord(e, end, &ex, &ey, NULL);
    r->nleg = 0; r->total = 0;
    if (!find_group(b, sg)) return 4;
    if (!find_group(b, eg)) return 5;
    if (sg == eg) {
        if (hypot(ex - sx, ey - sy) < 0.5) return 3;
        leg(r, sg, sx, sy, ex, ey);
        return 1;
    }
    Stair *bs = NULL, *be = NULL; double best = 1e300;
    for (int i = 0; i < b->ns; i++) for (int j = 0; j < b->ns; j++) {
        Stair *a = &b->s[i], *z = &b->s[j];
        if (a->gid != sg || z->gid != eg || strcmp(a->id, z->id)) continue;
        double d = hypot(a->x - sx, a->y - sy) + hypot(ex - z->x, ey - z->y);
        if (d < best) { best = d; bs = a; be = z; }
    }
    if (!bs) return 6;
    leg(r, sg, sx, sy, bs->x, bs->y);
    leg(r, eg, be->x, be->y, ex, ey);
    return 1;
}

F(jobject, analysis_navi_JniNavi, getNaviResults)(JNIEnv *e, jclass c, jlong h) {
    Handle *r = H(h);
    jobject list = new_list(e);
    if (r) for (int i = 0; i < r->nleg; i++) {
        Leg *l = &r->leg[i];
        jobject pts = new_list(e);
        for (int k = 0; k < l->n; k++) list_add(e, pts, new_coord(e, l->p[k][0], l->p[k][1], 0));
        list_add(e, list, new_obj(e, PKG "analysis/navi/FMNaviResult", "(IDLjava/util/ArrayList;)V", l->gid, l->length, pts));
    }
    return list;
}
F(jdouble, analysis_navi_JniNavi, getRouteLengthEx)(JNIEnv *e, jclass c, jlong h) { Handle *r = H(h); return r ? r->total : 0; }
F(jintArray, analysis_navi_JniNavi, getNaviGroups)(JNIEnv *e, jclass c, jlong h) {
    Handle *r = H(h);
    int n = r ? r->nleg : 0;
    jint g[MAXLEG];
    for (int i = 0; i < n; i++) g[i] = r->leg[i].gid;
    jintArray a = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, a, 0, n, g);
    return a;
}

/* Nearest point to (px,py) on a polyline: {x, y, index of the segment, distance}. */
static void snap(double (*p)[2], int n, double px, double py, double out[4]) {
    out[0] = n ? p[0][0] : px; out[1] = n ? p[0][1] : py; out[2] = 0; out[3] = n ? hypot(px - out[0], py - out[1]) : 0;
    for (int i = 0; i + 1 < n; i++) {
        double dx = p[i + 1][0] - p[i][0], dy = p[i + 1][1] - p[i][1], len = dx * dx + dy * dy;
        double t = len > 0 ? ((px - p[i][0]) * dx + (py - p[i][1]) * dy) / len : 0;
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        double x = p[i][0] + t * dx, y = p[i][1] + t * dy, d = hypot(px - x, py - y);
        if (d < out[3]) { out[0] = x; out[1] = y; out[2] = i; out[3] = d; }
    }
}
F(jfloatArray, analysis_navi_JniNavi, naviConstraint)(JNIEnv *e, jclass c, jlong h, jobject list, jint gid, jobject start, jobject end) {
    double p[64][2], px, py, out[4];
    int n = list_size(e, list);
    if (n > 64) n = 64;
    for (int i = 0; i < n; i++) { jobject o = list_get(e, list, i); get_coord(e, o, &p[i][0], &p[i][1], NULL); (*e)->DeleteLocalRef(e, o); }
    get_coord(e, end, &px, &py, NULL);
    snap(p, n, px, py, out);
    jfloat r[4] = {(jfloat) out[0], (jfloat) out[1], (jfloat) out[2], (jfloat) out[3]};
    jfloatArray a = (*e)->NewFloatArray(e, 4);
    (*e)->SetFloatArrayRegion(e, a, 0, 4, r);
    return a;
}
/* Snaps a position onto the current route's walk on that floor; null when the route has none. */
F(jobject, analysis_navi_JniNavi, pathConstraint)(JNIEnv *e, jclass c, jlong h, jint gid, jobject start, jobject end) {
    Handle *con = H(h), *r = con ? H(J(con->peer)) : NULL;
    double px, py, out[4];
    if (!r) return NULL;
    get_coord(e, end, &px, &py, NULL);
    for (int i = 0; i < r->nleg; i++) if (r->leg[i].gid == gid) {
        snap(r->leg[i].p, r->leg[i].n, px, py, out);
        return new_coord(e, out[0], out[1], 0);
    }
    return NULL;
}

/* ---- JniUtils ---- */
static int read_points(JNIEnv *e, jobject list, double (**p)[2]) {
    int n = list_size(e, list);
    *p = calloc(n ? n : 1, sizeof **p);
    for (int i = 0; i < n; i++) { jobject o = list_get(e, list, i); get_coord(e, o, &(*p)[i][0], &(*p)[i][1], NULL); (*e)->DeleteLocalRef(e, o); }
    return n;
}
/* Turning angle in degrees at each inner point (positive to the left); 0 at both ends. */
F(jdoubleArray, utils_JniUtils, getPointAngles)(JNIEnv *e, jclass c, jobject list) {
    double (*p)[2];
    int n = read_points(e, list, &p);
    jdouble *a = calloc(n ? n : 1, sizeof(jdouble));
    for (int i = 1; i + 1 < n; i++) {
        double a1 = atan2(p[i][1] - p[i - 1][1], p[i][0] - p[i - 1][0]), a2 = atan2(p[i + 1][1] - p[i][1], p[i + 1][0] - p[i][0]);
        double d = (a2 - a1) * 180 / M_PI;
        while (d > 180) d -= 360;
        while (d < -180) d += 360;
        a[i] = d;
    }
    jdoubleArray r = (*e)->NewDoubleArray(e, n);
    (*e)->SetDoubleArrayRegion(e, r, 0, n, a);
    free(a); free(p);
    return r;
}
/* Rounds each corner with a quadratic Bezier from `smoothness` (0..0.5 of the adjacent segments)
 * before the corner to as far after it, in `steps` points; the list is refilled in place. */
F(void, utils_JniUtils, makeBezierSmooth)(JNIEnv *e, jclass c, jobject list, jint steps, jfloat smoothness) {
    double (*p)[2];
    int n = read_points(e, list, &p);
    if (n < 3 || steps < 1) { free(p); return; }
    double s = smoothness < 0 ? 0 : smoothness > 0.5 ? 0.5 : smoothness;
    jclass lc = (*e)->GetObjectClass(e, list);
    (*e)->CallVoidMethod(e, list, (*e)->GetMethodID(e, lc, "clear", "()V"));
    list_add(e, list, new_coord(e, p[0][0], p[0][1], 0));
    for (int i = 1; i + 1 < n; i++) {
        double ax = p[i][0] + (p[i - 1][0] - p[i][0]) * s, ay = p[i][1] + (p[i - 1][1] - p[i][1]) * s;
        double bx = p[i][0] + (p[i + 1][0] - p[i][0]) * s, by = p[i][1] + (p[i + 1][1] - p[i][1]) * s;
        for (int k = 0; k <= steps; k++) {
            double t = (double) k / steps, u = 1 - t;
            list_add(e, list, new_coord(e, u * u * ax + 2 * u * t * p[i][0] + t * t * bx, u * u * ay + 2 * u * t * p[i][1] + t * t * by, 0));
        }
    }
    list_add(e, list, new_coord(e, p[n - 1][0], p[n - 1][1], 0));
    free(p);
}

/* Stand-in for libFMKernel: floors, layers and markers (JniGroup, JniLayer, Jni*Layer, JniMarker).
 * Adding markers gives each Java marker a native handle; nothing is drawn. */
#include "fmk.h"

#define V(h) Handle *v = H(h); if (!v) return

static jlong floor_layer(jlong view, int gid, int kind) { return J(floor_handle(hb(view), gid, kind)); }

static int get_int(JNIEnv *e, jobject o, const char *name, int def) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = NULL;
    while (c && !(f = (*e)->GetFieldID(e, c, name, "I"))) {
        (*e)->ExceptionClear(e);
        jclass s = (*e)->GetSuperclass(e, c); (*e)->DeleteLocalRef(e, c); c = s;
    }
    int r = f ? (*e)->GetIntField(e, o, f) : def;
    if (c) (*e)->DeleteLocalRef(e, c);
    return r;
}

/* Gives a Java marker (FMNode) a native handle on a layer. */
static Handle *attach(JNIEnv *e, Handle *layer, jobject node) {
    Handle *m = hnew(K_MARKER, layer->b);
    m->peer = layer;
    m->gid = get_int(e, node, "groupId", layer->gid);
    jobject pos = get_obj_field(e, node, "position", "L" PKG "map/geometry/FMMapCoord;");
    if (pos) get_coord(e, pos, &m->x, &m->y, &m->z);
    set_field(e, node, "handle", "J", J(m));
    set_field(e, node, "layerHandle", "J", J(layer));
    return m;
}

static void attach_all(JNIEnv *e, jlong layer, jobject list) {
    Handle *l = H(layer);
    if (!l) return;
    int n = list_size(e, list);
    for (int i = 0; i < n; i++) { jobject o = list_get(e, list, i); attach(e, l, o); (*e)->DeleteLocalRef(e, o); }
}

static jlong new_layer(jlong view, int gid) {
    Handle *v = H(view);
    if (!v) return 0;
    Handle *l = hnew(K_LAYER, v->b); l->gid = gid;
    return J(l);
}

static void delete_layer(jlong layer) { Handle *l = H(layer); if (l) { hfree_children(l); hfree(layer); } }
static void remove_all(jlong layer) { Handle *l = H(layer); if (l) hfree_children(l); }
static void remove_one(jlong layer, jlong marker) { Handle *m = H(marker); if (m && m->peer == H(layer)) hfree(marker); }

/* ---- floors ---- */
F(jlong, map_layer_JniGroup, getFMGroup)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_GROUP); }
F(jlong, map_layer_JniLayer, getExtentLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_EXTENT); }
F(jlong, map_layer_JniLayer, getGroundLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_GROUND); }
F(jlong, map_layer_JniModelLayer, getFMModelLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_MODEL); }
F(jlong, map_layer_JniTextLayer, getLabelLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_LABEL); }
F(jlong, map_layer_JniFacilityLayer, getFacilityLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return floor_layer(view, gid, L_FACILITY); }

F(jint, map_layer_JniLayer, getVisible)(JNIEnv *e, jclass c, jlong h) { Handle *l = H(h); return l ? l->visible : 1; }
F(void, map_layer_JniLayer, setVisible)(JNIEnv *e, jclass c, jlong h, jint vis) { V(h); v->visible = vis; }

F(jobject, map_layer_JniLayer, getModelWithFid)(JNIEnv *e, jclass c, jlong view, jlong db, jstring fid) {
    Building *b = hb(db) ? hb(db) : hb(view);
    char f[32]; cstr(e, fid, f, sizeof f);
    if (b) for (int i = 0; i < b->nm; i++) if (!strcmp(b->m[i].fid, f)) return model_obj(e, b, &b->m[i]);
    return NULL;
}

static jobject models_of(JNIEnv *e, Building *b, int gid) {
    jobject list = new_list(e);
    if (b) for (int i = 0; i < b->nm; i++) if (b->m[i].gid == gid) list_add(e, list, model_obj(e, b, &b->m[i]));
    return list;
}
F(jobject, map_layer_JniLayer, getModels)(JNIEnv *e, jclass c, jlong view, jlong db, jint gid) {
    return models_of(e, hb(db) ? hb(db) : hb(view), gid);
}
F(jobject, map_layer_JniModelLayer, getFMModels)(JNIEnv *e, jclass c, jlong layer, jlong db) {
    Handle *l = H(layer);
    return l ? models_of(e, l->b, l->gid) : new_list(e);
}
F(jint, map_layer_JniModelLayer, getCount)(JNIEnv *e, jclass c, jlong layer) {
    Handle *l = H(layer); int n = 0;
    if (l && l->b) for (int i = 0; i < l->b->nm; i++) n += l->b->m[i].gid == l->gid;
    return n;
}

F(jobject, map_layer_JniFacilityLayer, getFacilityMarkers)(JNIEnv *e, jclass c, jlong db, jlong layer) {
    Handle *l = H(layer);
    jobject list = new_list(e);
    if (!l || !l->b) return list;
    for (int i = 0; i < l->b->nf; i++) {
        Facility *f = &l->b->f[i];
        if (f->gid != l->gid) continue;
        Handle *h = hnew(K_MARKER, l->b); h->peer = l; h->gid = f->gid; h->x = f->x; h->y = f->y;
        jobject o = new_obj(e, PKG "map/marker/FMFacility", "(JIL" PKG "map/geometry/FMMapCoord;)V", J(h), (jint) f->type,
                            new_coord(e, f->x, f->y, 0));
        set_field(e, o, "name", "Ljava/lang/String;", jstr(e, f->name));
        set_field(e, o, "groupId", "I", f->gid);
        set_field(e, o, "layerHandle", "J", J(l));
        list_add(e, list, o);
    }
    return list;
}
F(jint, map_layer_JniFacilityLayer, getCount)(JNIEnv *e, jclass c, jlong layer) {
    Handle *l = H(layer); int n = 0;
    if (l && l->b) for (int i = 0; i < l->b->nf; i++) n += l->b->f[i].gid == l->gid;
    return n;
}

/* The names of a floor's models are its labels. */
F(jobject, map_layer_JniTextLayer, getAllLabel)(JNIEnv *e, jclass c, jlong layer) {
    Handle *l = H(layer);
    jobject list = new_list(e);
    if (!l || !l->b) return list;
    for (int i = 0; i < l->b->nm; i++) {
        Model *m = &l->b->m[i];
        if (m->gid != l->gid) continue;
        Handle *h = hnew(K_MARKER, l->b); h->peer = l; h->gid = m->gid; h->x = m->x; h->y = m->y;
        snprintf(h->text, sizeof h->text, "%s", m->name);
        jobject o = new_obj(e, PKG "map/marker/FMLabel", "(JLjava/lang/String;)V", J(h), jstr(e, m->name));
        set_field(e, o, "fid", "Ljava/lang/String;", jstr(e, m->fid));
        set_field(e, o, "groupId", "I", m->gid);
        set_field(e, o, "position", "L" PKG "map/geometry/FMMapCoord;", new_coord(e, m->x, m->y, 0));
        list_add(e, list, o);
    }
    return list;
}

/* ---- marker layers ---- */
F(jlong, map_layer_JniTextLayer, createTextLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return new_layer(view, gid); }
F(void, map_layer_JniTextLayer, deleteTextLayer)(JNIEnv *e, jclass c, jlong l) { delete_layer(l); }
F(void, map_layer_JniTextLayer, addTextMarkers)(JNIEnv *e, jclass c, jlong l, jobject list) { attach_all(e, l, list); }
F(void, map_layer_JniTextLayer, removeTextMarker)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniTextLayer, removeAllTextMarkers)(JNIEnv *e, jclass c, jlong l) { remove_all(l); }

F(jlong, map_layer_JniSurfaceLayer, createLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return new_layer(view, gid); }
F(void, map_layer_JniSurfaceLayer, deleteLayer)(JNIEnv *e, jclass c, jlong l) { delete_layer(l); }
F(void, map_layer_JniSurfaceLayer, removeMarker)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniSurfaceLayer, removeAll)(JNIEnv *e, jclass c, jlong l) { remove_all(l); }
/* Keeps each polygon's outline (or circle) for polygonContain. */
F(void, map_layer_JniSurfaceLayer, addMarkers)(JNIEnv *e, jclass c, jlong layer, jobject list) {
    Handle *l = H(layer);
    if (!l) return;
    int n = list_size(e, list);
    for (int i = 0; i < n; i++) {
        jobject o = list_get(e, list, i);
        Handle *m = attach(e, l, o);
        if (get_int(e, o, "polygonType", 0) == 1) {
            jobject cc = get_obj_field(e, o, "circleCenter", "L" PKG "map/geometry/FMMapCoord;");
            get_coord(e, cc, &m->x, &m->y, NULL);
            jclass k = (*e)->GetObjectClass(e, o);
            m->radius = (*e)->GetFloatField(e, o, (*e)->GetFieldID(e, k, "circleRadius", "F"));
        } else {
            jobject pts = get_obj_field(e, o, "positionList", "Ljava/util/ArrayList;");
            int np = list_size(e, pts);
            for (int k = 0; k < np && k < 64; k++) {
                jobject p = list_get(e, pts, k);
                get_coord(e, p, &m->poly[k][0], &m->poly[k][1], NULL);
                (*e)->DeleteLocalRef(e, p);
            }
            m->npoly = np < 64 ? np : 64;
            if (m->npoly == 2) { /* rectangle from two corners */
                double x0 = m->poly[0][0], y0 = m->poly[0][1], x1 = m->poly[1][0], y1 = m->poly[1][1];
                double r[8] = {x0, y0, x1, y0, x1, y1, x0, y1};
                for (int k = 0; k < 4; k++) { m->poly[k][0] = r[2 * k]; m->poly[k][1] = r[2 * k + 1]; }
                m->npoly = 4;
            }
        }
        (*e)->DeleteLocalRef(e, o);
    }
}

F(jlong, map_layer_JniImageMarkerLayer, createImageMarkerLayer)(JNIEnv *e, jclass c, jlong view, jint gid) { return new_layer(view, gid); }
F(void, map_layer_JniImageMarkerLayer, deleteLayer)(JNIEnv *e, jclass c, jlong l) { delete_layer(l); }
F(void, map_layer_JniImageMarkerLayer, removeImageMarker)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniImageMarkerLayer, removeAll)(JNIEnv *e, jclass c, jlong l) { remove_all(l); }
F(void, map_layer_JniImageMarkerLayer, addImageMarkersWithImages)(JNIEnv *e, jclass c, jlong l, jobject list) { attach_all(e, l, list); }

F(jlong, map_layer_JniLineLayer, getOrCreateLineLayer)(JNIEnv *e, jclass c, jlong view) {
    Handle *v = H(view);
    if (!v) return 0;
    if (!H(J(v->peer))) { v->peer = hnew(K_LAYER, v->b); v->peer->gid = -1; }
    return J(v->peer);
}
F(void, map_layer_JniLineLayer, deleteLayer)(JNIEnv *e, jclass c, jlong l) { delete_layer(l); }
F(void, map_layer_JniLineLayer, deleteLine)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniLineLayer, removeLine)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniLineLayer, removeAll)(JNIEnv *e, jclass c, jlong l) { remove_all(l); }
/* A line gets its own handle plus one handle per segment it draws. */
F(void, map_layer_JniLineLayer, addLines)(JNIEnv *e, jclass c, jlong view, jlong layer, jobject list) {
    Handle *l = H(layer);
    if (!l) return;
    int n = list_size(e, list);
    for (int i = 0; i < n; i++) {
        jobject o = list_get(e, list, i);
        attach(e, l, o);
        jobject segs = get_obj_field(e, o, "drawSegments", "Ljava/util/ArrayList;");
        int ns = list_size(e, segs);
        jlong hs[64];
        if (ns > 64) ns = 64;
        for (int k = 0; k < ns; k++) {
            jobject s = list_get(e, segs, k);
            Handle *h = hnew(K_MARKER, l->b); h->peer = l; h->gid = get_int(e, s, "groupId", 1);
            hs[k] = J(h);
            (*e)->DeleteLocalRef(e, s);
        }
        jlongArray a = (*e)->NewLongArray(e, ns);
        (*e)->SetLongArrayRegion(e, a, 0, ns, hs);
        set_field(e, o, "handlesInGaodeMarker", "[J", a);
        (*e)->DeleteLocalRef(e, o);
    }
}

F(jlong, map_layer_JniLocationLayer, createLoactionLayer)(JNIEnv *e, jclass c, jlong view) { return new_layer(view, -1); }
F(void, map_layer_JniLocationLayer, deleteLayer)(JNIEnv *e, jclass c, jlong l) { delete_layer(l); }
F(void, map_layer_JniLocationLayer, removeMarker)(JNIEnv *e, jclass c, jlong l, jlong m) { remove_one(l, m); }
F(void, map_layer_JniLocationLayer, removeAll)(JNIEnv *e, jclass c, jlong l) { remove_all(l); }
/* Like the engine, asks the SDK's FMRenderImageMarker for the marker's image by its tagged path
 * (asset, drawable id or file) and keeps the size of what comes back. */
F(void, map_layer_JniLocationLayer, addLoactionMarkers)(JNIEnv *e, jclass c, jlong layer, jint layerId, jobject list) {
    Handle *l = H(layer);
    if (!l) return;
    jobject renderer = new_obj(e, PKG "map/callback/FMRenderImageMarker", "()V");
    if (!renderer) (*e)->ExceptionClear(e);
    int n = list_size(e, list);
    for (int i = 0; i < n; i++) {
        jobject o = list_get(e, list, i);
        Handle *m = attach(e, l, o);
        jclass k = (*e)->GetObjectClass(e, o);
        jstring path = (*e)->CallObjectMethod(e, o, (*e)->GetMethodID(e, k, "getActiveImagePath", "()Ljava/lang/String;"));
        cstr(e, path, m->text, sizeof m->text);
        if (renderer && path) {
            jclass rk = (*e)->GetObjectClass(e, renderer);
            jobject bmp = (*e)->CallObjectMethod(e, renderer,
                    (*e)->GetMethodID(e, rk, "drawMarker", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
            if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); bmp = NULL; }
            if (bmp) {
                jclass bk = (*e)->GetObjectClass(e, bmp);
                m->w = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, bk, "getWidth", "()I"));
                m->h = (*e)->CallIntMethod(e, bmp, (*e)->GetMethodID(e, bk, "getHeight", "()I"));
            }
        }
        (*e)->DeleteLocalRef(e, o);
    }
}

/* ---- single markers ---- */
F(jint, map_marker_JniMarker, getFMModelColor)(JNIEnv *e, jclass c, jlong h) { V(h) 0; return v->color; }
F(void, map_marker_JniMarker, setFMModelColor)(JNIEnv *e, jclass c, jlong h, jint color) { V(h); v->color = color; }
F(void, map_marker_JniMarker, setSelected)(JNIEnv *e, jclass c, jlong h, jint s) { V(h); v->selected = s; }
F(void, map_marker_JniMarker, setVisible)(JNIEnv *e, jclass c, jlong h, jint s) { V(h); v->visible = s; }
F(void, map_marker_JniMarker, updateAngleImageMarker)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->angle = a; }
F(void, map_marker_JniMarker, updateHeightImageMarker)(JNIEnv *e, jclass c, jlong h, jfloat z) { V(h); v->height = z; }
F(void, map_marker_JniMarker, updateImageForImageMarker)(JNIEnv *e, jclass c, jlong h, jobject bmp, jint w, jint hh) { V(h); v->w = w; v->h = hh; }
F(void, map_marker_JniMarker, updateImageMarkerSize)(JNIEnv *e, jclass c, jlong h, jfloat w, jfloat hh) { V(h); v->w = w; v->h = hh; }
F(void, map_marker_JniMarker, updatePositionImageMarker)(JNIEnv *e, jclass c, jlong h, jobject p) { V(h); get_coord(e, p, &v->x, &v->y, &v->z); }
F(void, map_marker_JniMarker, updateImageMarkerPO)(JNIEnv *e, jclass c, jlong h, jobject p, jfloat a) { V(h); get_coord(e, p, &v->x, &v->y, &v->z); v->angle = a; }
F(void, map_marker_JniMarker, updateOrientationLocationMarker)(JNIEnv *e, jclass c, jlong h, jfloat a) { V(h); v->angle = a; }
F(void, map_marker_JniMarker, updateOPLocationMarker)(JNIEnv *e, jclass c, jlong h, jint gid, jint lid, jfloat a, jobject p) {
    V(h); v->gid = gid; v->angle = a; get_coord(e, p, &v->x, &v->y, &v->z);
}
F(void, map_marker_JniMarker, updatePositionLocationMarker)(JNIEnv *e, jclass c, jlong h, jint gid, jint lid, jobject p) {
    V(h); v->gid = gid; get_coord(e, p, &v->x, &v->y, &v->z);
}
F(void, map_marker_JniMarker, updatePositionTextMarker)(JNIEnv *e, jclass c, jlong h, jobject p) { V(h); get_coord(e, p, &v->x, &v->y, &v->z); }
F(void, map_marker_JniMarker, updateText)(JNIEnv *e, jclass c, jlong h, jstring t) { V(h); cstr(e, t, v->text, sizeof v->text); }
/* Even-odd ray test against the outline, or the distance to a circle's centre. */
F(jboolean, map_marker_JniMarker, polygonContain)(JNIEnv *e, jclass c, jlong h, jobject p) {
    V(h) JNI_FALSE;
    double x, y; get_coord(e, p, &x, &y, NULL);
    if (v->npoly == 0) return v->radius > 0 && hypot(x - v->x, y - v->y) <= v->radius;
    int in = 0;
    for (int i = 0, j = v->npoly - 1; i < v->npoly; j = i++) {
        double xi = v->poly[i][0], yi = v->poly[i][1], xj = v->poly[j][0], yj = v->poly[j][1];
        if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
    }
    return in;
}

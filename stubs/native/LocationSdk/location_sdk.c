/*
 * Stands in for the native positioning engine libLocationSdk.so behind
 * com.velsanix.navigation.location.services.main.offline.LocationEvaluator.
 *
 * Plain work only: the building's beacons come from "<resDir><bdid>/beacons.txt" of its map data
 * (one beacon a line: "major minor x y floor"); a beacon scan (a BeaconScanDataArray FlatBuffer
 * whose Mac strings are the hex text of iBeacon scan records) is matched against them, and the
 * position is the RSS-weighted centre of the heard beacons on the floor of the strongest one.
 * Orientation readings give the heading. A route ("x,y;x,y;...") given to route matching snaps the
 * position onto it. Results are written into the LocalizationResult FlatBuffer the Java side
 * hands in, or given as JSON by getPositionResultJni.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define FN(name) Java_com_velsanix_navigation_location_services_main_offline_LocationEvaluator_##name

#define MAX_OPTIONS 64
#define MAX_BEACONS 512
#define MAX_HEARD 64
#define MAX_ROUTE 256

struct option { char category[32]; char key[64]; char text[512]; };
struct beacon { int major, minor; double x, y; int floor; };
struct heard { int major, minor, rss; };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct option options[MAX_OPTIONS];
static int option_count;
static struct beacon beacons[MAX_BEACONS];
static int beacon_count;
static struct heard heard[MAX_HEARD];
static int heard_count;
static double last_scan_time;
static float heading;
static double route[MAX_ROUTE][2];
static int route_count;
static int started;
static jclass handler_class; /* LocalizationHandler, told of each new position */

/* the last position: state 0 none yet, 1 located, 2 beacons heard but none of the building */
static int loc_state;
static double pos_x, pos_y, real_x, real_y;
static int pos_floor, pos_accuracy, pos_weight;

static long long now_ms(void) {
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static const char *option_text(const char *category, const char *key) {
	for (int i = 0; i < option_count; i++)
		if (!strcmp(options[i].category, category) && !strcmp(options[i].key, key))
			return options[i].text;
	return "";
}

static void set_option(const char *category, const char *key, const char *text) {
	int i;
	for (i = 0; i < option_count; i++)
		if (!strcmp(options[i].category, category) && !strcmp(options[i].key, key))
			break;
	if (i == option_count) {
		if (option_count == MAX_OPTIONS)
			return;
		option_count++;
	}
	snprintf(options[i].category, sizeof options[i].category, "%s", category);
	snprintf(options[i].key, sizeof options[i].key, "%s", key);
	snprintf(options[i].text, sizeof options[i].text, "%s", text);
}

/* jstring -> malloc'd C string ("" for null) */
static char *cstr(JNIEnv *env, jstring s) {
	if (s == NULL)
		return strdup("");
	const char *u = (*env)->GetStringUTFChars(env, s, NULL);
	char *c = strdup(u);
	(*env)->ReleaseStringUTFChars(env, s, u);
	return c;
}

/* ---- FlatBuffers reading and in-place writing (little-endian) ---- */
static uint32_t u32(const uint8_t *b, size_t p) { uint32_t v; memcpy(&v, b + p, 4); return v; }
static int32_t s32(const uint8_t *b, size_t p) { int32_t v; memcpy(&v, b + p, 4); return v; }
static uint16_t u16(const uint8_t *b, size_t p) { uint16_t v; memcpy(&v, b + p, 2); return v; }
static int64_t s64(const uint8_t *b, size_t p) { int64_t v; memcpy(&v, b + p, 8); return v; }

/* position of field idx of the table at t, or 0 when absent */
static size_t field(const uint8_t *b, size_t len, size_t t, int idx) {
	if (t + 4 > len)
		return 0;
	size_t vt = t - s32(b, t);
	if (vt + 4 > len)
		return 0;
	uint16_t vtsize = u16(b, vt);
	size_t vo = 4 + 2 * idx;
	if (vo + 2 > vtsize)
		return 0;
	uint16_t fo = u16(b, vt + vo);
	return fo ? t + fo : 0;
}

static size_t deref(const uint8_t *b, size_t p) { return p + u32(b, p); }

static void put_f64(uint8_t *b, size_t len, size_t t, int idx, double v) {
	size_t p = field(b, len, t, idx);
	if (p && p + 8 <= len) memcpy(b + p, &v, 8);
}
static void put_f32(uint8_t *b, size_t len, size_t t, int idx, float v) {
	size_t p = field(b, len, t, idx);
	if (p && p + 4 <= len) memcpy(b + p, &v, 4);
}
static void put_i32(uint8_t *b, size_t len, size_t t, int idx, int32_t v) {
	size_t p = field(b, len, t, idx);
	if (p && p + 4 <= len) memcpy(b + p, &v, 4);
}
static void put_i64(uint8_t *b, size_t len, size_t t, int idx, int64_t v) {
	size_t p = field(b, len, t, idx);
	if (p && p + 8 <= len) memcpy(b + p, &v, 8);
}

/* ---- the building ---- */
static int load_beacons(const char *category) {
	char path[1200];
	snprintf(path, sizeof path, "%s%s/beacons.txt", option_text(category, "resDir"), option_text(category, "bdid"));
	FILE *f = fopen(path, "r");
	beacon_count = 0;
	if (!f)
		return 1;
	char line[256];
	while (fgets(line, sizeof line, f) && beacon_count < MAX_BEACONS) {
		struct beacon *bc = &beacons[beacon_count];
		if (line[0] != '#' && sscanf(line, "%d %d %lf %lf %d", &bc->major, &bc->minor, &bc->x, &bc->y, &bc->floor) == 5)
			beacon_count++;
	}
	fclose(f);
	return 0;
}

static const struct beacon *find_beacon(int major, int minor) {
	for (int i = 0; i < beacon_count; i++)
		if (beacons[i].major == major && beacons[i].minor == minor)
			return &beacons[i];
	return NULL;
}

/* major and minor of the iBeacon frame in the hex text of a scan record */
static int parse_ibeacon(const char *hex, size_t n, int *major, int *minor) {
	for (size_t i = 0; i + 8 + 32 + 8 <= n; i += 2) {
		if (!strncasecmp(hex + i, "4c000215", 8)) {
			char part[5] = { 0 };
			memcpy(part, hex + i + 40, 4);
			*major = (int)strtol(part, NULL, 16);
			memcpy(part, hex + i + 44, 4);
			*minor = (int)strtol(part, NULL, 16);
			return 1;
		}
	}
	return 0;
}

static void snap_to_route(double x, double y, double *sx, double *sy) {
	*sx = x;
	*sy = y;
	double best = INFINITY;
	for (int i = 0; i + 1 < route_count; i++) {
		double ax = route[i][0], ay = route[i][1], dx = route[i + 1][0] - ax, dy = route[i + 1][1] - ay;
		double l2 = dx * dx + dy * dy, t = l2 > 0 ? ((x - ax) * dx + (y - ay) * dy) / l2 : 0;
		if (t < 0) t = 0;
		if (t > 1) t = 1;
		double px = ax + t * dx, py = ay + t * dy, d = (px - x) * (px - x) + (py - y) * (py - y);
		if (d < best) {
			best = d;
			*sx = px;
			*sy = py;
		}
	}
}

/* the position from the last scan */
static void evaluate(void) {
	const struct beacon *strongest = NULL;
	int strongest_rss = -1000;
	for (int i = 0; i < heard_count; i++) {
		const struct beacon *bc = find_beacon(heard[i].major, heard[i].minor);
		if (bc && heard[i].rss > strongest_rss) {
			strongest = bc;
			strongest_rss = heard[i].rss;
		}
	}
	if (!strongest) {
		loc_state = heard_count ? 2 : loc_state;
		return;
	}
	double sw = 0, sx = 0, sy = 0;
	int used = 0;
	for (int i = 0; i < heard_count; i++) {
		const struct beacon *bc = find_beacon(heard[i].major, heard[i].minor);
		if (!bc || bc->floor != strongest->floor)
			continue;
		double w = pow(10.0, heard[i].rss / 20.0);
		sw += w;
		sx += w * bc->x;
		sy += w * bc->y;
		used++;
	}
	real_x = sx / sw;
	real_y = sy / sw;
	if (route_count > 1)
		snap_to_route(real_x, real_y, &pos_x, &pos_y);
	else {
		pos_x = real_x;
		pos_y = real_y;
	}
	pos_floor = strongest->floor;
	pos_weight = used;
	pos_accuracy = used >= 3 ? 3 : used == 2 ? 5 : 8;
	loc_state = 1;
}

static int building_id(void) {
	const char *s = option_text("main", "bdid");
	int id = 0;
	for (; *s; s++)
		if (*s >= '0' && *s <= '9')
			id = id * 10 + (*s - '0');
	return id;
}

/* writes the last position into a LocalizationResult buffer */
static int fill_result(uint8_t *b, size_t len) {
	if (len < 8)
		return 1;
	size_t t = u32(b, 0);
	if (t >= len)
		return 1;
	int located = loc_state == 1;
	double x = located ? pos_x : 0, y = located ? pos_y : 0;
	put_i64(b, len, t, 0, now_ms());
	put_f64(b, len, t, 1, x);
	put_f64(b, len, t, 2, y);
	put_f32(b, len, t, 3, located ? (float)pos_floor : -99.0f);
	put_i32(b, len, t, 4, building_id());
	put_i32(b, len, t, 5, located ? pos_floor : 0);
	put_i32(b, len, t, 6, located ? pos_accuracy : 0);
	put_f32(b, len, t, 7, heading);
	put_f32(b, len, t, 8, 0.0f);
	put_i32(b, len, t, 9, located ? pos_weight : 0);
	put_i32(b, len, t, 10, located ? 0 : 1);
	put_i32(b, len, t, 11, 0);
	put_i32(b, len, t, 12, 2);
	put_f64(b, len, t, 13, located ? real_x : 0);
	put_f64(b, len, t, 14, located ? real_y : 0);
	put_f64(b, len, t, 15, x);
	put_f64(b, len, t, 16, y);
	put_i32(b, len, t, 17, loc_state);
	put_i32(b, len, t, 18, 0);
	put_f64(b, len, t, 19, last_scan_time);
	put_i32(b, len, t, 21, 0);
	size_t name = field(b, len, t, 22);
	if (name) { /* no geofences: an empty name */
		size_t s = deref(b, name);
		if (s + 5 <= len) {
			memset(b + s, 0, 4);
			b[s + 4] = 0;
		}
	}
	return 0;
}

/* ---- the natives ---- */
JNIEXPORT jint JNICALL FN(initializeJni)(JNIEnv *env, jclass cls, jobject context, jstring model_path) {
	pthread_mutex_lock(&lock);
	if (handler_class)
		(*env)->DeleteGlobalRef(env, handler_class);
	handler_class = context ? (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, context)) : NULL;
	heard_count = 0;
	loc_state = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jstring JNICALL FN(getPositionResultJni)(JNIEnv *env, jclass cls, jint mask) {
	char json[512];
	pthread_mutex_lock(&lock);
	int located = loc_state == 1;
	snprintf(json, sizeof json,
		"{\"BuildingId\":%d,\"FloorId\":%d,\"X\":%.3f,\"Y\":%.3f,\"Accuracy\":%d,\"Timestamp\":%lld,"
		"\"EnvironmentState\":0,\"Error\":%d,\"Message\":\"%s\"}",
		building_id(), located ? pos_floor : 0, located ? pos_x : 0, located ? pos_y : 0,
		located ? pos_accuracy : 0, now_ms(), located ? 0 : 1, located ? "located" : "no position");
	pthread_mutex_unlock(&lock);
	return (*env)->NewStringUTF(env, json);
}

JNIEXPORT jint JNICALL FN(setDeviceConfigJni)(JNIEnv *env, jclass cls, jstring name, jstring value) {
	char *n = cstr(env, name), *v = cstr(env, value);
	pthread_mutex_lock(&lock);
	set_option("device", n, v);
	pthread_mutex_unlock(&lock);
	free(n);
	free(v);
	return 0;
}

JNIEXPORT jint JNICALL FN(setConfigFilePathJni)(JNIEnv *env, jclass cls, jstring path) {
	char *p = cstr(env, path);
	pthread_mutex_lock(&lock);
	set_option("main", "configPath", p);
	pthread_mutex_unlock(&lock);
	free(p);
	return 0;
}

JNIEXPORT void JNICALL FN(setPositionRequestJni)(JNIEnv *env, jclass cls, jstring request) {
	char *r = cstr(env, request);
	pthread_mutex_lock(&lock);
	set_option("main", "request", r);
	pthread_mutex_unlock(&lock);
	free(r);
}

JNIEXPORT jint JNICALL FN(relocationJni)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	heard_count = 0;
	loc_state = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(startJni)(JNIEnv *env, jclass cls) {
	started = 1;
	return 0;
}

JNIEXPORT jint JNICALL FN(stopJni)(JNIEnv *env, jclass cls) {
	started = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(putSensorDataJni)(JNIEnv *env, jclass cls, jint sensor_type, jint length, jbyteArray value) {
	if (sensor_type != 3 || value == NULL) /* only orientation is used: its first value is the heading */
		return 0;
	jsize len = (*env)->GetArrayLength(env, value);
	uint8_t *b = (uint8_t *)(*env)->GetByteArrayElements(env, value, NULL);
	size_t t = len >= 8 ? u32(b, 0) : (size_t)len;
	size_t items = t < (size_t)len ? field(b, len, t, 2) : 0;
	if (items) {
		size_t vec = deref(b, items);
		if (vec + 8 <= (size_t)len && u32(b, vec) > 0) {
			size_t data = deref(b, vec + 4);
			size_t val = field(b, len, data, 1);
			if (val) {
				size_t v3 = deref(b, val);
				size_t x = field(b, len, v3, 0);
				if (x) {
					float h;
					memcpy(&h, b + x, 4);
					pthread_mutex_lock(&lock);
					heading = h;
					pthread_mutex_unlock(&lock);
				}
			}
		}
	}
	(*env)->ReleaseByteArrayElements(env, value, (jbyte *)b, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL FN(putBeaconScanJni)(JNIEnv *env, jclass cls, jint length, jbyteArray value) {
	if (value == NULL)
		return 1;
	jsize len = (*env)->GetArrayLength(env, value);
	uint8_t *b = (uint8_t *)(*env)->GetByteArrayElements(env, value, NULL);
	int result = 1;
	size_t t = len >= 8 ? u32(b, 0) : (size_t)len;
	size_t items = t < (size_t)len ? field(b, len, t, 2) : 0;
	if (items) {
		size_t vec = deref(b, items);
		uint32_t n = vec + 4 <= (size_t)len ? u32(b, vec) : 0;
		pthread_mutex_lock(&lock);
		heard_count = 0;
		for (uint32_t i = 0; i < n && heard_count < MAX_HEARD; i++) {
			size_t rec = deref(b, vec + 4 + 4 * i);
			size_t mac = field(b, len, rec, 2), rss = field(b, len, rec, 3), time = field(b, len, rec, 0);
			if (!mac || !rss)
				continue;
			size_t s = deref(b, mac);
			uint32_t slen = u32(b, s);
			if (s + 4 + slen > (size_t)len)
				continue;
			struct heard *h = &heard[heard_count];
			if (parse_ibeacon((const char *)b + s + 4, slen, &h->major, &h->minor)) {
				h->rss = s32(b, rss);
				heard_count++;
			}
			if (time)
				last_scan_time = (double)s64(b, time);
		}
		evaluate();
		pthread_mutex_unlock(&lock);
		result = 0;
	}
	(*env)->ReleaseByteArrayElements(env, value, (jbyte *)b, JNI_ABORT);
	return result;
}

JNIEXPORT jint JNICALL FN(getLocalizationResultJni)(JNIEnv *env, jclass cls, jint buf_size, jbyteArray out) {
	if (out == NULL)
		return 1;
	jsize len = (*env)->GetArrayLength(env, out);
	jbyte *b = (*env)->GetByteArrayElements(env, out, NULL);
	pthread_mutex_lock(&lock);
	int result = fill_result((uint8_t *)b, (size_t)len);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, out, b, 0);
	return result;
}

JNIEXPORT jint JNICALL FN(getLocalizationResultJniByteBuffer)(JNIEnv *env, jclass cls, jobject out) {
	uint8_t *b = out ? (*env)->GetDirectBufferAddress(env, out) : NULL;
	if (b == NULL)
		return 1;
	pthread_mutex_lock(&lock);
	int result = fill_result(b, (size_t)(*env)->GetDirectBufferCapacity(env, out));
	pthread_mutex_unlock(&lock);
	return result;
}

JNIEXPORT jint JNICALL FN(createConfigOptionsJni)(JNIEnv *env, jclass cls, jstring category, jstring key) {
	char *c = cstr(env, category);
	pthread_mutex_lock(&lock);
	for (int i = 0; i < option_count;) { /* a new set of options for the category */
		if (!strcmp(options[i].category, c))
			options[i] = options[--option_count];
		else
			i++;
	}
	pthread_mutex_unlock(&lock);
	free(c);
	return 0;
}

JNIEXPORT jint JNICALL FN(setConfigOptionsTextJni)(JNIEnv *env, jclass cls, jstring category, jstring key, jstring value) {
	char *c = cstr(env, category), *k = cstr(env, key), *v = cstr(env, value);
	pthread_mutex_lock(&lock);
	set_option(c, k, v);
	pthread_mutex_unlock(&lock);
	free(c);
	free(k);
	free(v);
	return 0;
}

JNIEXPORT jint JNICALL FN(setConfigOptionsInteger32Jni)(JNIEnv *env, jclass cls, jstring category, jstring key, jint value) {
	char *c = cstr(env, category), *k = cstr(env, key), v[32];
	snprintf(v, sizeof v, "%d", value);
	pthread_mutex_lock(&lock);
	set_option(c, k, v);
	pthread_mutex_unlock(&lock);
	free(c);
	free(k);
	return 0;
}

JNIEXPORT jint JNICALL FN(setConfigOptionsFloat64Jni)(JNIEnv *env, jclass cls, jstring category, jstring key, jdouble value) {
	char *c = cstr(env, category), *k = cstr(env, key), v[64];
	snprintf(v, sizeof v, "%.17g", value);
	pthread_mutex_lock(&lock);
	set_option(c, k, v);
	pthread_mutex_unlock(&lock);
	free(c);
	free(k);
	return 0;
}

JNIEXPORT jint JNICALL FN(launchJni)(JNIEnv *env, jclass cls, jstring category) {
	char *c = cstr(env, category);
	pthread_mutex_lock(&lock);
	int result = load_beacons(c);
	pthread_mutex_unlock(&lock);
	free(c);
	return result;
}

JNIEXPORT jint JNICALL FN(shutdownJni)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	started = 0;
	beacon_count = 0;
	heard_count = 0;
	loc_state = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(finalizeJni)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	started = 0;
	beacon_count = 0;
	heard_count = 0;
	route_count = 0;
	loc_state = 0;
	if (handler_class) {
		(*env)->DeleteGlobalRef(env, handler_class);
		handler_class = NULL;
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL FN(startRouteMatchJni)(JNIEnv *env, jclass cls, jstring routedata) {
	char *r = cstr(env, routedata), *save = NULL;
	pthread_mutex_lock(&lock);
	route_count = 0;
	for (char *p = strtok_r(r, ";", &save); p && route_count < MAX_ROUTE; p = strtok_r(NULL, ";", &save))
		if (sscanf(p, "%lf,%lf", &route[route_count][0], &route[route_count][1]) == 2)
			route_count++;
	pthread_mutex_unlock(&lock);
	free(r);
	return route_count > 1 ? 0 : 1;
}

JNIEXPORT jint JNICALL FN(stopRouteMatchJni)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	route_count = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* re-evaluates the last scan; a position while started is announced to LocalizationHandler */
JNIEXPORT jint JNICALL FN(updatePositionResultJni)(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	evaluate();
	int announce = started && loc_state == 1 && handler_class != NULL;
	jclass target = handler_class;
	pthread_mutex_unlock(&lock);
	if (announce) {
		jmethodID m = (*env)->GetStaticMethodID(env, target, "onLocalizationUpdated", "()V");
		if (m)
			(*env)->CallStaticVoidMethod(env, target, m);
	}
	return loc_state;
}

JNIEXPORT jint JNICALL FN(getLocationStateJni)(JNIEnv *env, jclass cls) {
	return loc_state;
}

JNIEXPORT jstring JNICALL FN(getLastGeofenceNameJni)(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "");
}

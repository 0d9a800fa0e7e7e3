/*
 * Stand-in for the native positioning engine libJSAPI (com.altetor.sdk.locate.LocateAPI).
 * Plain C, no vendor code: it reads a small plain-text description of the beacons of each
 * building under the SDK's root directory and puts the user at the weighted centre of the
 * known beacons heard.
 *
 * Data files (one record a line, blanks separate fields, lines starting with # are skipped):
 *   <root>/LocateDatas/BuildJudgement/buildingjudge.jsbj   UUID MAJOR BUILD_ID
 *       (beacons of that UUID and major belong to that building)
 *   <root>/LocateDatas/IndoorLocation/<BUILD_ID>.jslp      UUID MAJOR MINOR FLOOR X_METER Y_METER
 *       (one beacon of the building with its floor and position)
 * UUIDs are 32 hex digits, with or without dashes.
 *
 * getIndoorPosition takes the report built by SdkHelper.buildReportJson
 *   {wifi[], uuid_map[{key,value}], ibeacon[{mac: key+major+minor in hex, rssi}], ...}
 * and answers the JSON that SdkHelper.parsePosition reads
 *   {user_id, error_code, build_id, floor_id, x_meter, y_meter, accuracy, nearest_tag_id,
 *    timestamp_millisecond, info}
 * Several readings of one beacon are averaged. error_code: 0 located; 3010 no beacon heard;
 * 3022 no building-judge data loaded; 3021 no heard beacon belongs to a known building;
 * 3032 the building is known but its locate data is not loaded; 3041 no beacon of the
 * building's data heard.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/time.h>

#define MAX_BUILDINGS 64
#define MAX_HEARD 256

typedef struct {
    char uuid[33];
    int major;
    long long build_id;
} JudgeEntry;

typedef struct {
    char uuid[33];
    int major, minor, floor;
    double x, y;
} Beacon;

typedef struct {
    long long build_id;
    Beacon *beacons;
    int count;
} Building;

typedef struct {
    char uuid[33];
    int major, minor;
    double rssi_sum;
    int readings;
} Heard;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char root_dir[1024] = "";
static char user_id[128] = "";
static int deflection_angle = 0;
static JudgeEntry *judge = NULL;
static int judge_count = 0;
static int judge_loaded = 0;
static Building buildings[MAX_BUILDINGS];
static int building_count = 0;

/* Upper-case hex without dashes; 0 unless exactly 32 hex digits. */
static int normalise_uuid(const char *in, char out[33]) {
    int n = 0;
    for (; *in; in++) {
        if (*in == '-') continue;
        if (!isxdigit((unsigned char) *in) || n >= 32) return 0;
        out[n++] = (char) toupper((unsigned char) *in);
    }
    out[n] = 0;
    return n == 32;
}

static void data_path(char *out, size_t size, const char *sub, const char *name) {
    snprintf(out, size, "%s/LocateDatas/%s/%s", root_dir, sub, name);
}

static void load_judge(void) {
    char path[1400], line[512], uuid_raw[128];
    free(judge);
    judge = NULL;
    judge_count = 0;
    judge_loaded = 0;
    data_path(path, sizeof path, "BuildJudgement", "buildingjudge.jsbj");
    FILE *f = fopen(path, "r");
    if (!f) return;
    int cap = 0;
    while (fgets(line, sizeof line, f)) {
        JudgeEntry e;
        if (line[0] == '#') continue;
        if (sscanf(line, "%127s %d %lld", uuid_raw, &e.major, &e.build_id) != 3) continue;
        if (!normalise_uuid(uuid_raw, e.uuid)) continue;
        if (judge_count == cap) {
            cap = cap ? cap * 2 : 16;
            judge = realloc(judge, cap * sizeof(JudgeEntry));
        }
        judge[judge_count++] = e;
    }
    fclose(f);
    judge_loaded = 1;
}

static Building *find_building(long long id) {
    for (int i = 0; i < building_count; i++)
        if (buildings[i].build_id == id) return &buildings[i];
    return NULL;
}

/* (Re)reads <id>.jslp; returns 1 when the building has data afterwards. */
static int load_building(long long id) {
    char path[1400], name[64], line[512], uuid_raw[128];
    snprintf(name, sizeof name, "%lld.jslp", id);
    data_path(path, sizeof path, "IndoorLocation", name);
    Building *b = find_building(id);
    if (b) {
        free(b->beacons);
        b->beacons = NULL;
        b->count = 0;
    }
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    if (!b) {
        if (building_count == MAX_BUILDINGS) {
            fclose(f);
            return 0;
        }
        b = &buildings[building_count++];
        b->build_id = id;
        b->beacons = NULL;
        b->count = 0;
    }
    int cap = 0;
    while (fgets(line, sizeof line, f)) {
        Beacon e;
        if (line[0] == '#') continue;
        if (sscanf(line, "%127s %d %d %d %lf %lf", uuid_raw, &e.major, &e.minor, &e.floor, &e.x, &e.y) != 6)
            continue;
        if (!normalise_uuid(uuid_raw, e.uuid)) continue;
        if (b->count == cap) {
            cap = cap ? cap * 2 : 32;
            b->beacons = realloc(b->beacons, cap * sizeof(Beacon));
        }
        b->beacons[b->count++] = e;
    }
    fclose(f);
    return b->count > 0;
}

static void load_all_buildings(void) {
    char dir[1400];
    data_path(dir, sizeof dir, "IndoorLocation", "");
    DIR *d = opendir(dir);
    if (!d) return;
    struct dirent *entry;
    while ((entry = readdir(d)) != NULL) {
        const char *dot = strrchr(entry->d_name, '.');
        if (!dot || strcmp(dot, ".jslp") != 0) continue;
        char *end;
        long long id = strtoll(entry->d_name, &end, 10);
        if (end == dot) load_building(id);
    }
    closedir(d);
}

static void free_all(void) {
    for (int i = 0; i < building_count; i++) free(buildings[i].beacons);
    building_count = 0;
    free(judge);
    judge = NULL;
    judge_count = 0;
    judge_loaded = 0;
}

/* --- a small reader for the flat objects of the report --- */

/* The '[' of the array under "name", or NULL. */
static const char *find_array(const char *json, const char *name) {
    char quoted[64];
    snprintf(quoted, sizeof quoted, "\"%s\"", name);
    const char *p = strstr(json, quoted);
    if (!p) return NULL;
    p = strchr(p + strlen(quoted), ':');
    if (!p) return NULL;
    p++;
    while (isspace((unsigned char) *p)) p++;
    return *p == '[' ? p : NULL;
}

/* Next flat object of the array at *p: sets [*start, *end) to its body; 0 at the array's end. */
static int next_object(const char **p, const char **start, const char **end) {
    const char *q = *p;
    while (*q && *q != '{' && *q != ']') q++;
    if (*q != '{') return 0;
    const char *close = strchr(q, '}');
    if (!close) return 0;
    *start = q + 1;
    *end = close;
    *p = close + 1;
    return 1;
}

static const char *field_value(const char *start, const char *end, const char *name) {
    char quoted[64];
    snprintf(quoted, sizeof quoted, "\"%s\"", name);
    size_t len = strlen(quoted);
    for (const char *p = start; p + len <= end; p++) {
        if (strncmp(p, quoted, len) != 0) continue;
        p += len;
        while (p < end && (isspace((unsigned char) *p) || *p == ':')) p++;
        return p < end ? p : NULL;
    }
    return NULL;
}

static int field_string(const char *start, const char *end, const char *name, char *out, size_t size) {
    const char *v = field_value(start, end, name);
    if (!v || *v != '"') return 0;
    v++;
    size_t n = 0;
    while (v < end && *v != '"' && n + 1 < size) out[n++] = *v++;
    out[n] = 0;
    return 1;
}

static int field_number(const char *start, const char *end, const char *name, double *out) {
    const char *v = field_value(start, end, name);
    if (!v) return 0;
    char *stop;
    *out = strtod(v, &stop);
    return stop != v;
}

static int hex4(const char *s) {
    char buf[5];
    memcpy(buf, s, 4);
    buf[4] = 0;
    for (int i = 0; i < 4; i++)
        if (!isxdigit((unsigned char) buf[i])) return -1;
    return (int) strtol(buf, NULL, 16);
}

/* Reads the heard beacons of the report, averaging several readings of one beacon. */
static int read_heard(const char *json, Heard *heard) {
    char keys[64][5];
    char uuids[64][33];
    int key_count = 0, count = 0;
    const char *p = find_array(json, "uuid_map"), *s, *e;
    while (p && key_count < 64 && next_object(&p, &s, &e)) {
        char key[16], value[64];
        if (field_string(s, e, "key", key, sizeof key) && field_string(s, e, "value", value, sizeof value)
                && strlen(key) == 4 && normalise_uuid(value, uuids[key_count])) {
            strcpy(keys[key_count++], key);
        }
    }
    p = find_array(json, "ibeacon");
    while (p && next_object(&p, &s, &e)) {
        char mac[32];
        double rssi;
        if (!field_string(s, e, "mac", mac, sizeof mac) || strlen(mac) != 12) continue;
        if (!field_number(s, e, "rssi", &rssi) || rssi >= 0) continue;
        const char *uuid = NULL;
        for (int i = 0; i < key_count; i++)
            if (strncasecmp(keys[i], mac, 4) == 0) uuid = uuids[i];
        int major = hex4(mac + 4), minor = hex4(mac + 8);
        if (!uuid || major < 0 || minor < 0) continue;
        int i;
        for (i = 0; i < count; i++)
            if (heard[i].major == major && heard[i].minor == minor && strcmp(heard[i].uuid, uuid) == 0) break;
        if (i == count) {
            if (count == MAX_HEARD) continue;
            strcpy(heard[i].uuid, uuid);
            heard[i].major = major;
            heard[i].minor = minor;
            heard[i].rssi_sum = 0;
            heard[i].readings = 0;
            count++;
        }
        heard[i].rssi_sum += rssi;
        heard[i].readings++;
    }
    return count;
}

static double mean_rssi(const Heard *h) {
    return h->rssi_sum / h->readings;
}

/* Signal amplitude relative to -100 dBm: the weight of a beacon. */
static double weight_of(double rssi) {
    return pow(10.0, (rssi + 100.0) / 20.0);
}

static const Beacon *find_beacon(const Building *b, const Heard *h) {
    for (int i = 0; i < b->count; i++) {
        const Beacon *k = &b->beacons[i];
        if (k->major == h->major && k->minor == h->minor && strcmp(k->uuid, h->uuid) == 0) return k;
    }
    return NULL;
}

static long long now_millis(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

static void answer(char *out, size_t size, int error_code, long long build_id, int floor, double x, double y,
        int accuracy, const char *nearest, const char *info) {
    snprintf(out, size,
            "{\"user_id\":\"%s\",\"error_code\":%d,\"build_id\":\"%lld\",\"floor_id\":%d,"
            "\"x_meter\":%.3f,\"y_meter\":%.3f,\"accuracy\":%d,\"nearest_tag_id\":\"%s\","
            "\"timestamp_millisecond\":%lld,\"info\":\"%s\"}",
            user_id, error_code, build_id, floor, x, y, accuracy, nearest, now_millis(), info);
}

static void locate(const char *report, char *out, size_t size) {
    static Heard heard[MAX_HEARD];
    int n = read_heard(report, heard);
    if (n == 0) {
        answer(out, size, 3010, 0, 0, 0, 0, 0, "", "no beacon heard");
        return;
    }
    /* The building: the loaded one whose beacons weigh most, else the one the judge data names. */
    const Building *best = NULL;
    double best_weight = 0;
    for (int b = 0; b < building_count; b++) {
        double w = 0;
        for (int i = 0; i < n; i++)
            if (find_beacon(&buildings[b], &heard[i])) w += weight_of(mean_rssi(&heard[i]));
        if (w > best_weight) {
            best_weight = w;
            best = &buildings[b];
        }
    }
    if (!best) {
        if (!judge_loaded) {
            answer(out, size, 3022, 0, 0, 0, 0, 0, "", "no building-judge data");
            return;
        }
        long long judged = 0;
        double judged_weight = 0;
        for (int j = 0; j < judge_count; j++) {
            double w = 0;
            for (int i = 0; i < n; i++)
                if (heard[i].major == judge[j].major && strcmp(heard[i].uuid, judge[j].uuid) == 0)
                    w += weight_of(mean_rssi(&heard[i]));
            if (w > judged_weight) {
                judged_weight = w;
                judged = judge[j].build_id;
            }
        }
        if (judged == 0) {
            answer(out, size, 3021, 0, 0, 0, 0, 0, "", "no heard beacon belongs to a known building");
        } else if (find_building(judged) == NULL || find_building(judged)->count == 0) {
            answer(out, size, 3032, judged, 0, 0, 0, 0, "", "no locate data for the building");
        } else {
            answer(out, size, 3041, judged, 0, 0, 0, 0, "", "no beacon of the building heard");
        }
        return;
    }
    /* The floor whose known beacons weigh most, then the weighted centre of its beacons. */
    int floor = 0;
    double floor_weight = -1;
    for (int i = 0; i < n; i++) {
        const Beacon *k = find_beacon(best, &heard[i]);
        if (!k) continue;
        double w = 0;
        for (int j = 0; j < n; j++) {
            const Beacon *o = find_beacon(best, &heard[j]);
            if (o && o->floor == k->floor) w += weight_of(mean_rssi(&heard[j]));
        }
        if (w > floor_weight) {
            floor_weight = w;
            floor = k->floor;
        }
    }
    double sx = 0, sy = 0, sw = 0, strongest = -1000;
    const Heard *nearest = NULL;
    for (int i = 0; i < n; i++) {
        const Beacon *k = find_beacon(best, &heard[i]);
        if (!k || k->floor != floor) continue;
        double rssi = mean_rssi(&heard[i]), w = weight_of(rssi);
        sx += w * k->x;
        sy += w * k->y;
        sw += w;
        if (rssi > strongest) {
            strongest = rssi;
            nearest = &heard[i];
        }
    }
    /* Accuracy: the distance to the strongest beacon by a log-distance model (1 m at -59 dBm). */
    int accuracy = (int) ceil(pow(10.0, (-59.0 - strongest) / 20.0));
    if (accuracy < 1) accuracy = 1;
    char tag[32];
    snprintf(tag, sizeof tag, "%d_%d", nearest->major, nearest->minor);
    answer(out, size, 0, best->build_id, floor, sx / sw, sy / sw, accuracy, tag, "ok");
}

/* --- JNI --- */

JNIEXPORT jint JNICALL Java_com_altetor_sdk_locate_LocateAPI_init(JNIEnv *env, jclass cls, jobject context) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_altetor_sdk_locate_LocateAPI_initRootDirectory(JNIEnv *env, jclass cls, jstring root) {
    if (root == NULL) return -1;
    const char *s = (*env)->GetStringUTFChars(env, root, NULL);
    pthread_mutex_lock(&lock);
    snprintf(root_dir, sizeof root_dir, "%s", s);
    free_all();
    load_judge();
    load_all_buildings();
    int loaded = building_count;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, root, s);
    return loaded;
}

JNIEXPORT jint JNICALL Java_com_altetor_sdk_locate_LocateAPI_initDeviceInfo(JNIEnv *env, jclass cls, jstring info) {
    if (info == NULL) return -1;
    const char *s = (*env)->GetStringUTFChars(env, info, NULL);
    char mac[128] = "";
    field_string(s, s + strlen(s), "device_mac", mac, sizeof mac);
    pthread_mutex_lock(&lock);
    snprintf(user_id, sizeof user_id, "%s", mac);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, info, s);
    return 0;
}

/* _downing: the building-judge data was just downloaded and is read again; _datas: buildings to read again. */
JNIEXPORT jint JNICALL Java_com_altetor_sdk_locate_LocateAPI_loadIndoorLocationDatas(JNIEnv *env, jclass cls,
        jlongArray datas, jint count, jboolean downing) {
    int loaded = 0;
    jsize len = datas == NULL ? 0 : (*env)->GetArrayLength(env, datas);
    if (count > len) count = len;
    jlong *ids = count > 0 ? (*env)->GetLongArrayElements(env, datas, NULL) : NULL;
    pthread_mutex_lock(&lock);
    if (downing) load_judge();
    for (int i = 0; i < count; i++) loaded += load_building(ids[i]);
    pthread_mutex_unlock(&lock);
    if (ids) (*env)->ReleaseLongArrayElements(env, datas, ids, JNI_ABORT);
    return loaded;
}

JNIEXPORT jstring JNICALL Java_com_altetor_sdk_locate_LocateAPI_getIndoorPosition(JNIEnv *env, jclass cls, jstring beacons) {
    char out[1024];
    pthread_mutex_lock(&lock);
    if (beacons == NULL) {
        answer(out, sizeof out, 3010, 0, 0, 0, 0, 0, "", "no beacon heard");
    } else {
        const char *s = (*env)->GetStringUTFChars(env, beacons, NULL);
        locate(s, out, sizeof out);
        (*env)->ReleaseStringUTFChars(env, beacons, s);
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL Java_com_altetor_sdk_locate_LocateAPI_setDeflectionAngle(JNIEnv *env, jclass cls, jint yaw) {
    pthread_mutex_lock(&lock);
    deflection_angle = yaw;
    pthread_mutex_unlock(&lock);
    return 0;
}

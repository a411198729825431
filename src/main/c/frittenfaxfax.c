/*
 * libfrittenfaxfax: the native fax engine behind com.obbelia.frittenfax.fax.NativeFax.
 * A T.30 fax terminal over audio and over T.38 (spandsp), plus bilevel TIFF helpers (libtiff).
 *
 * Status IntArray (engineStatus and t38Status), index -> meaning:
 *   0  done     1 once the T.30 session has ended (phase E, a terminate or a dropped call), else 0
 *   1  result   completion code: spandsp's T30_ERR_* (0 = OK, 41..47 TIFF problems,
 *               49 = call dropped, as send/CallFailure.kt and send/RetryPolicy.kt read them);
 *               while running, the current status
 *   2  pages    pages transferred: confirmed pages when sending, received pages when receiving
 *   3  bitRate  bit/s of the image modem negotiated last (0 before the first training)
 *   4  page     the page in transfer, counted from 1 (0 before the first page; = pages when done)
 *   5  total    pages in the TIFF being sent (0 when receiving or before the document is opened)
 *   6  ecm      1 when the call runs in error correction mode
 *
 * tiffInfo IntArray: 0 width, 1 height, 2 pages, 3 x dpi, 4 y dpi (of the first page), or null.
 * loopback IntArray: 0 completion code (the sender's, else the receiver's), 1 pages received.
 *
 * Audio: the byte calls carry G.711 A-law, 8000 samples/s; the PCM calls carry 16-bit linear.
 * engineSetTxBitReverse reverses the bit order of each A-law byte that engineTx hands out.
 * Ident and header arrive as bytes prepared by fax.FaxText (printable ASCII, at most 20 and 50).
 * An empty header means no header line from spandsp. modems 0 means all three modems.
 *
 * Logs: each session collects spandsp's and libtiff's lines until drained; lastLog returns what
 * any session or helper logged since the latest create or loopback started.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <stdio.h>
#include <pthread.h>
#include <tiffio.h>
#include <spandsp.h>

#define SAMPLES_PER_CHUNK 160
#define LOG_CAP (256 * 1024)
#define LAST_LOG_CAP (64 * 1024)
#define ALL_MODEMS (T30_SUPPORT_V27TER | T30_SUPPORT_V29 | T30_SUPPORT_V17)

/* ---- text buffers ---- */

typedef struct {
    char *data;
    size_t len;
    size_t cap;
} textbuf_t;

/* Appends text, keeping at most limit bytes (the oldest are dropped). */
static void textbuf_add(textbuf_t *b, const char *text, size_t n, size_t limit)
{
    if (n >= limit) {
        text += n - limit / 2;
        n = limit / 2;
    }
    if (b->len + n > limit) {
        size_t drop = b->len + n - limit;
        memmove(b->data, b->data + drop, b->len - drop);
        b->len -= drop;
    }
    if (b->len + n + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 4096;
        while (cap < b->len + n + 1)
            cap *= 2;
        char *d = realloc(b->data, cap);
        if (!d)
            return;
        b->data = d;
        b->cap = cap;
    }
    memcpy(b->data + b->len, text, n);
    b->len += n;
    b->data[b->len] = '\0';
}

static void textbuf_free(textbuf_t *b)
{
    free(b->data);
    b->data = NULL;
    b->len = b->cap = 0;
}

/* ---- sessions ---- */

typedef struct packet {
    struct packet *next;
    int len;
    uint8_t data[];
} packet_t;

typedef struct session {
    pthread_mutex_t lock;
    int sending;
    int tx_bit_reverse;
    fax_state_t *fax;
    t38_terminal_state_t *t38;
    t30_state_t *t30;
    char *file;
    int done;
    int result;
    int negotiated;
    packet_t *queue_head;
    packet_t *queue_tail;
    textbuf_t log;
} session_t;

static pthread_mutex_t last_log_lock = PTHREAD_MUTEX_INITIALIZER;
static textbuf_t last_log;

/* The session whose spandsp call runs on this thread; spandsp's log handler has no user data. */
static __thread session_t *current;

static void log_text(const char *text)
{
    size_t n = strlen(text);
    if (n == 0)
        return;
    if (current)
        textbuf_add(&current->log, text, n, LOG_CAP);
    pthread_mutex_lock(&last_log_lock);
    textbuf_add(&last_log, text, n, LAST_LOG_CAP);
    pthread_mutex_unlock(&last_log_lock);
}

static void log_line(const char *fmt, ...)
{
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(line, sizeof(line) - 1, fmt, ap);
    va_end(ap);
    if (n < 0)
        return;
    if (n > (int) sizeof(line) - 2)
        n = (int) sizeof(line) - 2;
    if (n == 0 || line[n - 1] != '\n') {
        line[n++] = '\n';
        line[n] = '\0';
    }
    log_text(line);
}

static void reset_last_log(void)
{
    pthread_mutex_lock(&last_log_lock);
    last_log.len = 0;
    if (last_log.data)
        last_log.data[0] = '\0';
    pthread_mutex_unlock(&last_log_lock);
}

static void on_span_message(int level, const char *text)
{
    (void) level;
    log_text(text);
}

static void on_span_error(const char *text)
{
    log_text(text);
}

static void on_tiff_message(const char *kind, const char *module, const char *fmt, va_list ap)
{
    char text[768];
    vsnprintf(text, sizeof(text), fmt, ap);
    log_line("libtiff %s: %s: %s", kind, module ? module : "-", text);
}

static void on_tiff_error(const char *module, const char *fmt, va_list ap)
{
    on_tiff_message("error", module, fmt, ap);
}

static void on_tiff_warning(const char *module, const char *fmt, va_list ap)
{
    on_tiff_message("warning", module, fmt, ap);
}

static int phase_b_handler(t30_state_t *t30, void *user_data, int result)
{
    (void) t30;
    (void) result;
    ((session_t *) user_data)->negotiated = 1;
    return T30_ERR_OK;
}

static int phase_d_handler(t30_state_t *t30, void *user_data, int result)
{
    (void) t30;
    (void) user_data;
    (void) result;
    return T30_ERR_OK;
}

static void phase_e_handler(t30_state_t *t30, void *user_data, int completion_code)
{
    session_t *s = user_data;
    (void) t30;
    s->done = 1;
    s->result = completion_code;
    log_line("T.30 beendet: %d (%s)", completion_code, t30_completion_code_to_str(completion_code));
}

static int t38_tx_packet(t38_core_state_t *core, void *user_data, const uint8_t *buf, int len, int count)
{
    session_t *s = user_data;
    (void) core;
    (void) count;
    packet_t *p = malloc(sizeof(packet_t) + (len > 0 ? len : 0));
    if (!p)
        return -1;
    p->next = NULL;
    p->len = len;
    if (len > 0)
        memcpy(p->data, buf, len);
    if (s->queue_tail)
        s->queue_tail->next = p;
    else
        s->queue_head = p;
    s->queue_tail = p;
    return 0;
}

static void configure_t30(session_t *s, const char *ident, const char *header, int ecm, int modems)
{
    t30_state_t *t30 = s->t30;
    logging_state_t *log = t30_get_logging_state(t30);
    span_log_set_level(log, SPAN_LOG_SHOW_SEVERITY | SPAN_LOG_SHOW_PROTOCOL | SPAN_LOG_FLOW);
    span_log_set_message_handler(log, on_span_message);
    span_log_set_error_handler(log, on_span_error);
    if (ident[0])
        t30_set_tx_ident(t30, ident);
    if (header[0])
        t30_set_tx_page_header_info(t30, header);
    t30_set_ecm_capability(t30, ecm);
    t30_set_supported_compressions(t30, T30_SUPPORT_T4_1D_COMPRESSION
                                        | T30_SUPPORT_T4_2D_COMPRESSION
                                        | T30_SUPPORT_T6_COMPRESSION);
    t30_set_supported_modems(t30, modems ? (modems & ALL_MODEMS) : ALL_MODEMS);
    t30_set_phase_b_handler(t30, phase_b_handler, s);
    t30_set_phase_d_handler(t30, phase_d_handler, s);
    t30_set_phase_e_handler(t30, phase_e_handler, s);
    if (s->sending)
        t30_set_tx_file(t30, s->file, -1, -1);
    else
        t30_set_rx_file(t30, s->file, -1);
}

/* Copies at most max bytes of a Java byte array into a NUL-terminated string. */
static void copy_bytes(JNIEnv *env, jbyteArray array, char *out, int max)
{
    out[0] = '\0';
    if (!array)
        return;
    jsize n = (*env)->GetArrayLength(env, array);
    if (n > max)
        n = max;
    (*env)->GetByteArrayRegion(env, array, 0, n, (jbyte *) out);
    out[n] = '\0';
}

static char *copy_path(JNIEnv *env, jstring path)
{
    if (!path)
        return NULL;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (!p)
        return NULL;
    char *copy = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return copy;
}

/* A Java String from UTF-8 bytes (not the modified UTF-8 that NewStringUTF wants). */
static jstring to_jstring(JNIEnv *env, const char *text, size_t n)
{
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) n);
    if (!bytes)
        return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) text);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring result = (*env)->NewObject(env, string_class, ctor, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string_class);
    return result;
}

static session_t *session_new(int t38, int sending, char *file, const char *ident, const char *header,
                              int ecm, int modems)
{
    session_t *s = calloc(1, sizeof(session_t));
    if (!s) {
        free(file);
        return NULL;
    }
    pthread_mutex_init(&s->lock, NULL);
    s->sending = sending;
    s->file = file;
    current = s;
    if (t38) {
        s->t38 = t38_terminal_init(NULL, sending, t38_tx_packet, s);
        if (s->t38)
            s->t30 = t38_terminal_get_t30_state(s->t38);
    } else {
        s->fax = fax_init(NULL, sending);
        if (s->fax) {
            s->t30 = fax_get_t30_state(s->fax);
            fax_set_transmit_on_idle(s->fax, 1);
            fax_set_tep_mode(s->fax, 0);
        }
    }
    if (!s->t30) {
        log_line("Fax-Maschine konnte nicht angelegt werden");
        current = NULL;
        pthread_mutex_destroy(&s->lock);
        free(s->file);
        free(s);
        return NULL;
    }
    configure_t30(s, ident, header, ecm, modems);
    log_line("%s %s: %s", t38 ? "T.38" : "Audio", sending ? "sendet" : "empfängt", file);
    current = NULL;
    return s;
}

static void session_free(session_t *s)
{
    current = s;
    if (s->fax)
        fax_free(s->fax);
    if (s->t38)
        t38_terminal_free(s->t38);
    current = NULL;
    packet_t *p = s->queue_head;
    while (p) {
        packet_t *next = p->next;
        free(p);
        p = next;
    }
    textbuf_free(&s->log);
    free(s->file);
    pthread_mutex_destroy(&s->lock);
    free(s);
}

/* Locks the session of a handle and makes it current; NULL for a 0 handle. */
static session_t *enter(jlong handle)
{
    session_t *s = (session_t *) (intptr_t) handle;
    if (!s)
        return NULL;
    pthread_mutex_lock(&s->lock);
    current = s;
    return s;
}

static void leave(session_t *s)
{
    current = NULL;
    pthread_mutex_unlock(&s->lock);
}

static jintArray session_status(JNIEnv *env, session_t *s)
{
    t30_stats_t t;
    jint st[7];
    t30_get_transfer_statistics(s->t30, &t);
    int pages = s->sending ? t.pages_tx : t.pages_rx;
    int total = (s->sending && t.pages_in_file > 0) ? t.pages_in_file : 0;
    int page = 0;
    if (s->done)
        page = pages;
    else if (s->negotiated) {
        page = pages + 1;
        if (total > 0 && page > total)
            page = total;
    }
    st[0] = s->done;
    st[1] = s->done ? s->result : t.current_status;
    st[2] = pages;
    st[3] = s->negotiated ? t.bit_rate : 0;
    st[4] = page;
    st[5] = total;
    st[6] = t.error_correcting_mode ? 1 : 0;
    jintArray out = (*env)->NewIntArray(env, 7);
    if (out)
        (*env)->SetIntArrayRegion(env, out, 0, 7, st);
    return out;
}

static jstring session_remote_ident(JNIEnv *env, session_t *s)
{
    const char *id = t30_get_rx_ident(s->t30);
    if (!id)
        id = "";
    /* Idents arrive padded with spaces. */
    while (*id == ' ')
        id++;
    size_t n = strlen(id);
    while (n > 0 && id[n - 1] == ' ')
        n--;
    return to_jstring(env, id, n);
}

static jstring session_drain_log(JNIEnv *env, session_t *s)
{
    jstring out = to_jstring(env, s->log.data ? s->log.data : "", s->log.len);
    s->log.len = 0;
    if (s->log.data)
        s->log.data[0] = '\0';
    return out;
}

static void session_terminate(session_t *s)
{
    if (!s->done)
        log_line("Ruf wird beendet");
    t30_terminate(s->t30);
    /* t30_terminate reports phase E only while the call runs; afterwards the call is over anyway. */
    if (!s->done) {
        s->done = 1;
        s->result = T30_ERR_CALLDROPPED;
    }
}

static jlong create(JNIEnv *env, int t38, jboolean sending, jstring file, jbyteArray ident,
                    jbyteArray header, jboolean ecm, jint modems)
{
    char id[T30_MAX_IDENT_LEN + 1];
    char hdr[T30_MAX_PAGE_HEADER_INFO + 1];
    reset_last_log();
    copy_bytes(env, ident, id, T30_MAX_IDENT_LEN);
    copy_bytes(env, header, hdr, T30_MAX_PAGE_HEADER_INFO);
    char *path = copy_path(env, file);
    if (!path) {
        log_line("Kein Dateiname");
        return 0;
    }
    return (jlong) (intptr_t) session_new(t38, sending, path, id, hdr, ecm, modems);
}

/* ---- engine_* (audio) ---- */

#define NATIVE(name) Java_com_obbelia_frittenfax_fax_NativeFax_##name

JNIEXPORT jlong JNICALL NATIVE(engineCreateBytes)(JNIEnv *env, jobject self, jboolean sending, jstring file,
                                                  jbyteArray ident, jbyteArray header, jboolean ecm, jint modems)
{
    (void) self;
    return create(env, 0, sending, file, ident, header, ecm, modems);
}

JNIEXPORT void JNICALL NATIVE(engineRx)(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint offset,
                                        jint len)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    if (s->fax && len > 0) {
        uint8_t *bytes = malloc(len);
        int16_t *amp = malloc(len * sizeof(int16_t));
        if (bytes && amp) {
            (*env)->GetByteArrayRegion(env, data, offset, len, (jbyte *) bytes);
            if (!(*env)->ExceptionCheck(env)) {
                for (int i = 0; i < len; i++)
                    amp[i] = alaw_to_linear(bytes[i]);
                fax_rx(s->fax, amp, len);
            }
        }
        free(bytes);
        free(amp);
    }
    leave(s);
}

JNIEXPORT jint JNICALL NATIVE(engineTx)(JNIEnv *env, jobject self, jlong handle, jbyteArray out)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return 0;
    int n = 0;
    jsize max = (*env)->GetArrayLength(env, out);
    if (s->fax && max > 0) {
        int16_t *amp = malloc(max * sizeof(int16_t));
        uint8_t *bytes = malloc(max);
        if (amp && bytes) {
            n = fax_tx(s->fax, amp, max);
            for (int i = 0; i < n; i++) {
                uint8_t b = linear_to_alaw(amp[i]);
                bytes[i] = s->tx_bit_reverse ? bit_reverse8(b) : b;
            }
            (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) bytes);
        }
        free(amp);
        free(bytes);
    }
    leave(s);
    return n;
}

JNIEXPORT void JNICALL NATIVE(engineRxPcm)(JNIEnv *env, jobject self, jlong handle, jshortArray data,
                                           jint offset, jint len)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    if (s->fax && len > 0) {
        int16_t *amp = malloc(len * sizeof(int16_t));
        if (amp) {
            (*env)->GetShortArrayRegion(env, data, offset, len, (jshort *) amp);
            if (!(*env)->ExceptionCheck(env))
                fax_rx(s->fax, amp, len);
        }
        free(amp);
    }
    leave(s);
}

JNIEXPORT jint JNICALL NATIVE(engineTxPcm)(JNIEnv *env, jobject self, jlong handle, jshortArray out)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return 0;
    int n = 0;
    jsize max = (*env)->GetArrayLength(env, out);
    if (s->fax && max > 0) {
        int16_t *amp = malloc(max * sizeof(int16_t));
        if (amp) {
            n = fax_tx(s->fax, amp, max);
            (*env)->SetShortArrayRegion(env, out, 0, n, (const jshort *) amp);
        }
        free(amp);
    }
    leave(s);
    return n;
}

JNIEXPORT void JNICALL NATIVE(engineSetTxBitReverse)(JNIEnv *env, jobject self, jlong handle, jboolean on)
{
    (void) env;
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    s->tx_bit_reverse = on ? 1 : 0;
    leave(s);
}

JNIEXPORT jintArray JNICALL NATIVE(engineStatus)(JNIEnv *env, jobject self, jlong handle)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return NULL;
    jintArray out = session_status(env, s);
    leave(s);
    return out;
}

JNIEXPORT jstring JNICALL NATIVE(engineRemoteIdent)(JNIEnv *env, jobject self, jlong handle)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return to_jstring(env, "", 0);
    jstring out = session_remote_ident(env, s);
    leave(s);
    return out;
}

JNIEXPORT jstring JNICALL NATIVE(engineDrainLog)(JNIEnv *env, jobject self, jlong handle)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return to_jstring(env, "", 0);
    jstring out = session_drain_log(env, s);
    leave(s);
    return out;
}

JNIEXPORT void JNICALL NATIVE(engineTerminate)(JNIEnv *env, jobject self, jlong handle)
{
    (void) env;
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    session_terminate(s);
    leave(s);
}

JNIEXPORT void JNICALL NATIVE(engineClose)(JNIEnv *env, jobject self, jlong handle)
{
    (void) env;
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    leave(s);
    session_free(s);
}

JNIEXPORT jstring JNICALL NATIVE(lastLog)(JNIEnv *env, jobject self)
{
    (void) self;
    pthread_mutex_lock(&last_log_lock);
    jstring out = to_jstring(env, last_log.data ? last_log.data : "", last_log.len);
    pthread_mutex_unlock(&last_log_lock);
    return out;
}

/* ---- t38_* ---- */

JNIEXPORT jlong JNICALL NATIVE(t38CreateBytes)(JNIEnv *env, jobject self, jboolean sending, jstring file,
                                               jbyteArray ident, jbyteArray header, jboolean ecm, jint modems,
                                               jint version, jint rate_management, jint max_datagram)
{
    (void) self;
    jlong handle = create(env, 1, sending, file, ident, header, ecm, modems);
    session_t *s = enter(handle);
    if (!s)
        return 0;
    t38_core_state_t *core = t38_terminal_get_t38_core_state(s->t38);
    span_log_set_level(t38_core_get_logging_state(core), SPAN_LOG_SHOW_SEVERITY | SPAN_LOG_WARNING);
    span_log_set_message_handler(t38_core_get_logging_state(core), on_span_message);
    t38_set_t38_version(core, version);
    if (rate_management == T38_DATA_RATE_MANAGEMENT_LOCAL_TCF
        || rate_management == T38_DATA_RATE_MANAGEMENT_TRANSFERRED_TCF)
        t38_set_data_rate_management_method(core, rate_management);
    if (max_datagram > 0)
        t38_set_max_datagram_size(core, max_datagram);
    leave(s);
    return handle;
}

JNIEXPORT void JNICALL NATIVE(t38RxIfp)(JNIEnv *env, jobject self, jlong handle, jbyteArray ifp, jint seq)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return;
    jsize len = ifp ? (*env)->GetArrayLength(env, ifp) : 0;
    if (s->t38 && len > 0) {
        uint8_t *buf = malloc(len);
        if (buf) {
            (*env)->GetByteArrayRegion(env, ifp, 0, len, (jbyte *) buf);
            t38_core_rx_ifp_packet(t38_terminal_get_t38_core_state(s->t38), buf, len, (uint16_t) seq);
        }
        free(buf);
    }
    leave(s);
}

JNIEXPORT jbyteArray JNICALL NATIVE(t38TakeTx)(JNIEnv *env, jobject self, jlong handle)
{
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return NULL;
    jbyteArray out = NULL;
    packet_t *p = s->queue_head;
    if (p) {
        s->queue_head = p->next;
        if (!s->queue_head)
            s->queue_tail = NULL;
        out = (*env)->NewByteArray(env, p->len);
        if (out)
            (*env)->SetByteArrayRegion(env, out, 0, p->len, (const jbyte *) p->data);
        free(p);
    }
    leave(s);
    return out;
}

JNIEXPORT jint JNICALL NATIVE(t38Tick)(JNIEnv *env, jobject self, jlong handle, jint samples)
{
    (void) env;
    (void) self;
    session_t *s = enter(handle);
    if (!s)
        return 1;
    int finished = s->t38 ? t38_terminal_send_timeout(s->t38, samples) : 1;
    leave(s);
    return finished ? 1 : 0;
}

JNIEXPORT jintArray JNICALL NATIVE(t38Status)(JNIEnv *env, jobject self, jlong handle)
{
    return NATIVE(engineStatus)(env, self, handle);
}

JNIEXPORT jstring JNICALL NATIVE(t38RemoteIdent)(JNIEnv *env, jobject self, jlong handle)
{
    return NATIVE(engineRemoteIdent)(env, self, handle);
}

JNIEXPORT jstring JNICALL NATIVE(t38DrainLog)(JNIEnv *env, jobject self, jlong handle)
{
    return NATIVE(engineDrainLog)(env, self, handle);
}

JNIEXPORT void JNICALL NATIVE(t38Terminate)(JNIEnv *env, jobject self, jlong handle)
{
    NATIVE(engineTerminate)(env, self, handle);
}

JNIEXPORT void JNICALL NATIVE(t38Close)(JNIEnv *env, jobject self, jlong handle)
{
    NATIVE(engineClose)(env, self, handle);
}

/* ---- TIFF ---- */

static int count_pages(const char *path)
{
    TIFF *t = TIFFOpen(path, "r");
    if (!t)
        return -1;
    int pages = TIFFNumberOfDirectories(t);
    TIFFClose(t);
    return pages;
}

JNIEXPORT jboolean JNICALL NATIVE(writeBilevelTiff)(JNIEnv *env, jobject self, jstring path, jbyteArray bits,
                                                    jint width, jint height, jfloat x_dpi, jfloat y_dpi,
                                                    jboolean append)
{
    (void) self;
    int row_bytes = (width + 7) / 8;
    if (width <= 0 || height <= 0 || !bits || (*env)->GetArrayLength(env, bits) < (jsize) row_bytes * height)
        return JNI_FALSE;
    char *file = copy_path(env, path);
    if (!file)
        return JNI_FALSE;
    int page = 0;
    if (append) {
        FILE *probe = fopen(file, "rb");
        if (probe) {
            fclose(probe);
            page = count_pages(file);
            if (page < 0) {
                free(file);
                return JNI_FALSE;
            }
        }
    }
    TIFF *t = TIFFOpen(file, page > 0 ? "a" : "w");
    free(file);
    if (!t)
        return JNI_FALSE;
    jbyte *data = (*env)->GetByteArrayElements(env, bits, NULL);
    int ok = data != NULL;
    if (ok) {
        TIFFSetField(t, TIFFTAG_SUBFILETYPE, FILETYPE_PAGE);
        TIFFSetField(t, TIFFTAG_IMAGEWIDTH, (uint32_t) width);
        TIFFSetField(t, TIFFTAG_IMAGELENGTH, (uint32_t) height);
        TIFFSetField(t, TIFFTAG_BITSPERSAMPLE, 1);
        TIFFSetField(t, TIFFTAG_SAMPLESPERPIXEL, 1);
        TIFFSetField(t, TIFFTAG_PLANARCONFIG, PLANARCONFIG_CONTIG);
        TIFFSetField(t, TIFFTAG_PHOTOMETRIC, PHOTOMETRIC_MINISWHITE);
        TIFFSetField(t, TIFFTAG_FILLORDER, FILLORDER_LSB2MSB);
        TIFFSetField(t, TIFFTAG_COMPRESSION, COMPRESSION_CCITTFAX4);
        TIFFSetField(t, TIFFTAG_ROWSPERSTRIP, (uint32_t) height);
        TIFFSetField(t, TIFFTAG_RESOLUTIONUNIT, RESUNIT_INCH);
        TIFFSetField(t, TIFFTAG_XRESOLUTION, (float) x_dpi);
        TIFFSetField(t, TIFFTAG_YRESOLUTION, (float) y_dpi);
        TIFFSetField(t, TIFFTAG_PAGENUMBER, (uint16_t) page, (uint16_t) 0);
        for (int row = 0; ok && row < height; row++)
            ok = TIFFWriteScanline(t, (uint8_t *) data + (size_t) row * row_bytes, (uint32_t) row, 0) >= 0;
        ok = ok && TIFFWriteDirectory(t);
        (*env)->ReleaseByteArrayElements(env, bits, data, JNI_ABORT);
    }
    TIFFClose(t);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Checks that the current directory is a one-bit, one-sample image; fills width and height. */
static int bilevel_page(TIFF *t, uint32_t *width, uint32_t *height)
{
    uint16_t bits = 1, samples = 1;
    TIFFGetFieldDefaulted(t, TIFFTAG_BITSPERSAMPLE, &bits);
    TIFFGetFieldDefaulted(t, TIFFTAG_SAMPLESPERPIXEL, &samples);
    if (bits != 1 || samples != 1)
        return 0;
    if (!TIFFGetField(t, TIFFTAG_IMAGEWIDTH, width) || !TIFFGetField(t, TIFFTAG_IMAGELENGTH, height))
        return 0;
    return *width > 0 && *height > 0;
}

static int dpi(float value, uint16_t unit)
{
    if (unit == RESUNIT_CENTIMETER)
        value *= 2.54f;
    return (int) (value + 0.5f);
}

JNIEXPORT jbyteArray JNICALL NATIVE(readBilevelPage)(JNIEnv *env, jobject self, jstring path, jint page)
{
    (void) self;
    char *file = copy_path(env, path);
    if (!file)
        return NULL;
    TIFF *t = TIFFOpen(file, "r");
    free(file);
    if (!t)
        return NULL;
    jbyteArray out = NULL;
    uint32_t width, height;
    if (page >= 0 && TIFFSetDirectory(t, (uint16_t) page) && bilevel_page(t, &width, &height)) {
        size_t row_bytes = (width + 7) / 8;
        tmsize_t line = TIFFScanlineSize(t);
        uint16_t photometric = PHOTOMETRIC_MINISWHITE;
        TIFFGetField(t, TIFFTAG_PHOTOMETRIC, &photometric);
        uint8_t *pixels = malloc(row_bytes * height);
        uint8_t *row = malloc(line > (tmsize_t) row_bytes ? (size_t) line : row_bytes);
        int ok = pixels && row;
        for (uint32_t y = 0; ok && y < height; y++) {
            ok = TIFFReadScanline(t, row, y, 0) >= 0;
            for (size_t i = 0; ok && i < row_bytes; i++)
                pixels[y * row_bytes + i] = photometric == PHOTOMETRIC_MINISBLACK ? (uint8_t) ~row[i] : row[i];
        }
        if (ok) {
            /* Bits past the width stay 0 (white). */
            if (width % 8) {
                uint8_t mask = (uint8_t) (0xFF << (8 - width % 8));
                for (uint32_t y = 0; y < height; y++)
                    pixels[y * row_bytes + row_bytes - 1] &= mask;
            }
            out = (*env)->NewByteArray(env, (jsize) (row_bytes * height));
            if (out)
                (*env)->SetByteArrayRegion(env, out, 0, (jsize) (row_bytes * height), (const jbyte *) pixels);
        }
        free(pixels);
        free(row);
    }
    TIFFClose(t);
    return out;
}

JNIEXPORT jintArray JNICALL NATIVE(tiffInfo)(JNIEnv *env, jobject self, jstring path)
{
    (void) self;
    char *file = copy_path(env, path);
    if (!file)
        return NULL;
    TIFF *t = TIFFOpen(file, "r");
    free(file);
    if (!t)
        return NULL;
    jintArray out = NULL;
    uint32_t width, height;
    if (bilevel_page(t, &width, &height)) {
        float x_res = 0, y_res = 0;
        uint16_t unit = RESUNIT_INCH;
        TIFFGetField(t, TIFFTAG_XRESOLUTION, &x_res);
        TIFFGetField(t, TIFFTAG_YRESOLUTION, &y_res);
        TIFFGetFieldDefaulted(t, TIFFTAG_RESOLUTIONUNIT, &unit);
        jint info[5] = { (jint) width, (jint) height, TIFFNumberOfDirectories(t), dpi(x_res, unit), dpi(y_res, unit) };
        out = (*env)->NewIntArray(env, 5);
        if (out)
            (*env)->SetIntArrayRegion(env, out, 0, 5, info);
    }
    TIFFClose(t);
    return out;
}

/* ---- loopback ---- */

JNIEXPORT jintArray JNICALL NATIVE(loopback)(JNIEnv *env, jobject self, jstring tx_tiff, jstring rx_tiff,
                                             jboolean ecm, jint modems, jint max_seconds)
{
    (void) self;
    jint result[2] = { T30_ERR_FILEERROR, 0 };
    reset_last_log();
    char *tx_file = copy_path(env, tx_tiff);
    char *rx_file = copy_path(env, rx_tiff);
    session_t *tx = tx_file ? session_new(0, 1, tx_file, "", "", ecm, modems) : NULL;
    session_t *rx = rx_file ? session_new(0, 0, rx_file, "", "", ecm, modems) : NULL;
    if (tx && rx) {
        int16_t tx_amp[SAMPLES_PER_CHUNK];
        int16_t rx_amp[SAMPLES_PER_CHUNK];
        long limit = (long) (max_seconds > 0 ? max_seconds : 0) * SAMPLE_RATE;
        for (long t = 0; t < limit && !(tx->done && rx->done); t += SAMPLES_PER_CHUNK) {
            current = tx;
            int tx_len = fax_tx(tx->fax, tx_amp, SAMPLES_PER_CHUNK);
            current = rx;
            int rx_len = fax_tx(rx->fax, rx_amp, SAMPLES_PER_CHUNK);
            fax_rx(rx->fax, tx_amp, tx_len);
            current = tx;
            fax_rx(tx->fax, rx_amp, rx_len);
        }
        current = tx;
        session_terminate(tx);
        current = rx;
        session_terminate(rx);
        current = NULL;
        t30_stats_t stats;
        t30_get_transfer_statistics(rx->t30, &stats);
        result[0] = tx->result ? tx->result : rx->result;
        result[1] = stats.pages_rx;
    }
    if (tx)
        session_free(tx);
    if (rx)
        session_free(rx);
    jintArray out = (*env)->NewIntArray(env, 2);
    if (out)
        (*env)->SetIntArrayRegion(env, out, 0, 2, result);
    return out;
}

JNIEXPORT jstring JNICALL NATIVE(completionText)(JNIEnv *env, jobject self, jint code)
{
    (void) self;
    const char *text = t30_completion_code_to_str(code);
    if (!text)
        text = "";
    return to_jstring(env, text, strlen(text));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    span_set_message_handler(on_span_message);
    span_set_error_handler(on_span_error);
    TIFFSetErrorHandler(on_tiff_error);
    TIFFSetWarningHandler(on_tiff_warning);
    return JNI_VERSION_1_6;
}

/* Stands in for the native "localai" library (llama.cpp with a GGUF model) behind LocalAiNative, which
 * can't be had here, nor can a model. It loads no weights: load only checks that the model file is there, and
 * generate answers with a reply computed from the prompt, the words of the prompt's last user turn, in the
 * form the caller's grammar (GBNF: rules, literals, character classes, groups, ?, *, +) asks for; where the
 * grammar leaves text free (a repeated character class), the user's words that the class accepts fill it, and an
 * optional or repeated rule or group comes once while the user's words last.
 * Without a grammar the reply is plain text about those words. Built by build.sh into the build's native folder. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *path; volatile int cancelled; } model;

static char out[8192];
static size_t outlen;
static const char *words; /* the user's words, consumed as free text is filled */

static void emit(char c) { if (outlen < sizeof out - 1) out[outlen++] = c; }

static const char *skip(const char *p) {
    for (;;) {
        while (*p == ' ' || *p == '\t' || *p == '\r') p++;
        if (*p == '#') { while (*p && *p != '\n') p++; continue; }
        return p;
    }
}
static const char *skipall(const char *p) {
    for (;;) {
        while (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n') p++;
        if (*p == '#') { while (*p && *p != '\n') p++; continue; }
        return p;
    }
}
static int namechar(char c) { return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_'; }

static const char *grammar;
/* the body of rule [name] (after ::=), or NULL */
static const char *rule(const char *name, size_t n) {
    const char *p = grammar;
    while (*p) {
        p = skipall(p);
        const char *s = p;
        while (namechar(*p)) p++;
        const char *q = skip(p);
        if ((size_t)(p - s) == n && strncmp(s, name, n) == 0 && strncmp(q, "::=", 3) == 0) return q + 3;
        while (*p && *p != '\n') p++;
    }
    return NULL;
}

static int escaped(const char **p) {
    char c = *(*p)++;
    if (c != '\\') return (unsigned char)c;
    c = *(*p)++;
    return c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : (unsigned char)c;
}

/* whether [c] is in the class starting after '[' */
static int inclass(const char *p, int c) {
    int neg = *p == '^', hit = 0;
    if (neg) p++;
    while (*p && *p != ']') {
        int a = escaped(&p), b = a;
        if (*p == '-' && p[1] != ']') { p++; b = escaped(&p); }
        if (c >= a && c <= b) hit = 1;
    }
    return neg ? !hit : hit;
}
static const char *classend(const char *p) {
    while (*p && *p != ']') { if (*p == '\\') p++; if (*p) p++; }
    return *p ? p + 1 : p;
}
/* a character of the class: the next user word's character it accepts, else its first */
static void classchar(const char *p) {
    while (*words && !inclass(p, (unsigned char)*words)) words++;
    if (*words) { emit(*words++); return; }
    if (*p == '^') { for (int c = 'a'; c <= 'z'; c++) if (inclass(p, c)) { emit((char)c); return; } return; }
    const char *q = p;
    emit((char)escaped(&q));
}

static const char *alternatives(const char *p, int depth, int gen);

/* one item at [p], generated [gen] times; returns the text after it and its postfix */
static const char *item(const char *p, int depth, int gen) {
    p = skip(p);
    const char *start = p, *end;
    if (*p == '"') {
        p++;
        while (*p && *p != '"') { int c = escaped(&p); if (gen) emit((char)c); }
        end = *p ? p + 1 : p;
    } else if (*p == '[') {
        end = classend(p + 1);
        char post = *skip(end);
        if (gen) {
            if (post == '*' || post == '+') {
                int n = 0;
                while (*words && (inclass(p + 1, (unsigned char)*words) || n == 0) && n < 400) { classchar(p + 1); n++; }
                if (n == 0 && post == '+') classchar(p + 1);
            } else if (post != '?') classchar(p + 1);
        }
        end = skip(end);
        return (*end == '*' || *end == '+' || *end == '?') ? end + 1 : end;
    } else if (*p == '(') {
        end = alternatives(p + 1, depth, 0);
        char post = *skip(end + 1);
        if (gen && ((post != '*' && post != '?') || *words)) alternatives(p + 1, depth, 1);
        end = end + 1;
    } else if (namechar(*p)) {
        while (namechar(*p)) p++;
        end = p;
        char post = *skip(end);
        const char *body = rule(start, (size_t)(p - start));
        if (gen && body && depth < 40 && ((post != '*' && post != '?') || *words)) alternatives(body, depth + 1, 1);
    } else {
        return p;
    }
    end = skip(end);
    return (*end == '*' || *end == '+' || *end == '?') ? end + 1 : end;
}

/* alternatives up to the closing ')' or the end of the rule; the first is generated; returns the stop */
static const char *alternatives(const char *p, int depth, int gen) {
    int first = 1;
    for (;;) {
        p = skip(p);
        if (*p == '\0' || *p == ')') return p;
        if (*p == '\n') {
            const char *q = skipall(p);
            const char *n = q;
            while (namechar(*n)) n++;
            if (strncmp(skip(n), "::=", 3) == 0 || *q == '\0') return p; /* the next rule */
            p = q;
            continue;
        }
        if (*p == '|') { first = 0; p++; continue; }
        p = item(p, depth, gen && first);
    }
}

/* the last user turn of the chat prompt, else the whole prompt */
static void userwords(const char *prompt, char *buf, size_t size) {
    const char *u = NULL, *p = prompt;
    while ((p = strstr(p, "user\n")) != NULL) { u = p + 5; p = u; }
    if (!u) u = prompt;
    size_t n = 0;
    while (u[n] && strncmp(u + n, "<|im_end|>", 10) != 0 && n < size - 1) n++;
    memcpy(buf, u, n);
    buf[n] = 0;
}

JNIEXPORT jstring JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_init(JNIEnv *env, jclass c, jobjectArray libs) {
    (void)c; (void)libs;
    return (*env)->NewStringUTF(env, "cpu");
}

JNIEXPORT jlong JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_load(JNIEnv *env, jclass c, jstring path, jint ctx, jint threads) {
    (void)c; (void)ctx; (void)threads;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    model *m = NULL;
    if (f) { fclose(f); m = calloc(1, sizeof *m); m->path = strdup(p); }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return (jlong)(intptr_t)m;
}

JNIEXPORT void JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_free(JNIEnv *env, jclass c, jlong h) {
    (void)env; (void)c;
    model *m = (model *)(intptr_t)h;
    if (m) { free(m->path); free(m); }
}

JNIEXPORT jstring JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_generate(JNIEnv *env, jclass c, jlong h, jstring prompt, jstring gram, jint max) {
    (void)c;
    model *m = (model *)(intptr_t)h;
    if (!m) return NULL;
    m->cancelled = 0;
    const char *p = (*env)->GetStringUTFChars(env, prompt, NULL);
    const char *g = (*env)->GetStringUTFChars(env, gram, NULL);
    static char user[4096];
    userwords(p, user, sizeof user);
    outlen = 0;
    words = user;
    if (*g) {
        grammar = g;
        const char *root = rule("root", 4);
        if (root) alternatives(root, 0, 1);
    } else {
        int n = 1;
        for (const char *w = user; *w; w++) if (*w == ' ') n++;
        outlen = (size_t)snprintf(out, sizeof out, "Zu \"%s\" (%d W\xc3\xb6rter): das steht im Hilfetext der App, Kapitel \"%.*s\".", user, n,
            (int)strcspn(user, " ?.!"), user);
        if (outlen >= sizeof out) outlen = sizeof out - 1;
    }
    /* about four characters a token */
    if (max > 0 && outlen > (size_t)max * 4) outlen = (size_t)max * 4;
    out[outlen] = 0;
    (*env)->ReleaseStringUTFChars(env, prompt, p);
    (*env)->ReleaseStringUTFChars(env, gram, g);
    if (m->cancelled) return NULL;
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jboolean JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_prefill(JNIEnv *env, jclass c, jlong h, jstring prompt) {
    (void)env; (void)c; (void)prompt;
    return h != 0;
}

JNIEXPORT void JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_cancel(JNIEnv *env, jclass c, jlong h) {
    (void)env; (void)c;
    model *m = (model *)(intptr_t)h;
    if (m) m->cancelled = 1;
}

JNIEXPORT jint JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_loadState(JNIEnv *env, jclass c, jlong h, jstring path) {
    (void)c; (void)h;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return -1;
    fclose(f);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_obbelia_softstringsphone_1pro_ai_LocalAiNative_saveState(JNIEnv *env, jclass c, jlong h, jstring path) {
    (void)c; (void)h;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return JNI_FALSE;
    fputs("localai stand-in state\n", f);
    fclose(f);
    return JNI_TRUE;
}

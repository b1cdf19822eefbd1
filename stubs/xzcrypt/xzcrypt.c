/*
 * Stand-in for the native library "xz-crypt" that com.zenreren.crypt.XzCrypt loads (the original
 * cannot be had). It does the app's one cipher with the key app.core.common.CryptUtils.KEY:
 * AES-128/CBC/PKCS5Padding, key = UTF-8 bytes of KEY zero-padded to 16, a random IV in front of
 * the cipher text, all as Base64. decrypt returns "" for text that is not such cipher text.
 * Built by build.sh (called from the Maven build) into target/native/libxz-crypt.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "lorbetec.app.key";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
static uint8_t sbox[256], inv[256], w[176];

static uint8_t xt(uint8_t x) { return (uint8_t) ((x << 1) ^ ((x >> 7) * 0x1b)); }

static uint8_t mul(uint8_t a, uint8_t b) {
    uint8_t r = 0;
    for (; b; b >>= 1, a = xt(a)) if (b & 1) r ^= a;
    return r;
}

static uint8_t rotl(uint8_t x, int n) { return (uint8_t) ((x << n) | (x >> (8 - n))); }

/* S-box from the multiplicative inverse and the affine map; then the key schedule of KEY. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    for (int i = 0; i < 256; i++) {
        uint8_t x = 0;
        for (int j = 1; i && j < 256; j++) if (mul((uint8_t) i, (uint8_t) j) == 1) { x = (uint8_t) j; break; }
        uint8_t s = x ^ rotl(x, 1) ^ rotl(x, 2) ^ rotl(x, 3) ^ rotl(x, 4) ^ 0x63;
        sbox[i] = s;
        inv[s] = (uint8_t) i;
    }
    memset(w, 0, 16);
    memcpy(w, KEY, strlen(KEY) < 16 ? strlen(KEY) : 16);
    uint8_t rc = 1;
    for (int i = 16; i < 176; i += 4) {
        uint8_t t[4] = {w[i - 4], w[i - 3], w[i - 2], w[i - 1]};
        if (i % 16 == 0) {
            uint8_t u = t[0];
            t[0] = sbox[t[1]] ^ rc; t[1] = sbox[t[2]]; t[2] = sbox[t[3]]; t[3] = sbox[u];
            rc = xt(rc);
        }
        for (int j = 0; j < 4; j++) w[i + j] = w[i - 16 + j] ^ t[j];
    }
    return JNI_VERSION_1_6;
}

/* MixColumns with the coefficients m (2,3,1,1 forwards; 14,11,13,9 backwards). */
static void mix(uint8_t *s, const uint8_t *m) {
    for (int c = 0; c < 16; c += 4) {
        uint8_t a[4];
        memcpy(a, s + c, 4);
        for (int j = 0; j < 4; j++) {
            s[c + j] = 0;
            for (int k = 0; k < 4; k++) s[c + j] ^= mul(a[k], m[(k - j + 4) % 4]);
        }
    }
}

static void enc_block(uint8_t *s) {
    static const uint8_t m[4] = {2, 3, 1, 1};
    for (int i = 0; i < 16; i++) s[i] ^= w[i];
    for (int r = 1; r <= 10; r++) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[i] = sbox[s[(i + 4 * (i % 4)) % 16]];
        if (r < 10) mix(t, m);
        for (int i = 0; i < 16; i++) s[i] = t[i] ^ w[16 * r + i];
    }
}

static void dec_block(uint8_t *s) {
    static const uint8_t m[4] = {14, 11, 13, 9};
    for (int i = 0; i < 16; i++) s[i] ^= w[160 + i];
    for (int r = 9; r >= 0; r--) {
        uint8_t t[16];
        for (int i = 0; i < 16; i++) t[i] = inv[s[(i + 12 * (i % 4)) % 16]] ^ w[16 * r + i];
        if (r > 0) mix(t, m);
        memcpy(s, t, 16);
    }
}

static jbyteArray utf8(JNIEnv *env, jstring s) {
    jclass c = (*env)->GetObjectClass(env, s);
    jmethodID m = (*env)->GetMethodID(env, c, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, m, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring string(JNIEnv *env, const uint8_t *b, int n) {
    jclass c = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V");
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) b);
    return (jstring) (*env)->NewObject(env, c, m, a, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_zenreren_crypt_XzCrypt_encrypt(JNIEnv *env, jobject self, jstring data) {
    if (data == NULL) return NULL;
    jbyteArray in = utf8(env, data);
    int n = (*env)->GetArrayLength(env, in), len = 16 + (n / 16 + 1) * 16;
    uint8_t *buf = malloc(len);
    FILE *rnd = fopen("/dev/urandom", "rb");
    if (rnd == NULL || fread(buf, 1, 16, rnd) != 16) abort();
    fclose(rnd);
    (*env)->GetByteArrayRegion(env, in, 0, n, (jbyte *) buf + 16);
    memset(buf + 16 + n, len - 16 - n, len - 16 - n);
    for (int p = 16; p < len; p += 16) {
        for (int i = 0; i < 16; i++) buf[p + i] ^= buf[p - 16 + i];
        enc_block(buf + p);
    }
    char *out = malloc((len + 2) / 3 * 4 + 1);
    int o = 0;
    for (int i = 0; i < len; i += 3) {
        uint32_t v = buf[i] << 16 | (i + 1 < len ? buf[i + 1] << 8 : 0) | (i + 2 < len ? buf[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < len ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring res = (*env)->NewStringUTF(env, out);
    free(buf);
    free(out);
    return res;
}

JNIEXPORT jstring JNICALL Java_com_zenreren_crypt_XzCrypt_decrypt(JNIEnv *env, jobject self, jstring data) {
    if (data == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    size_t tl = strlen(text);
    uint8_t *buf = malloc(tl / 4 * 3 + 3);
    int n = 0, bits = 0, ok = tl % 4 == 0;
    uint32_t acc = 0;
    for (size_t i = 0; ok && i < tl && text[i] != '='; i++) {
        const char *p = strchr(B64, text[i]);
        if (p == NULL) { ok = 0; break; }
        acc = acc << 6 | (uint32_t) (p - B64);
        if ((bits += 6) >= 8) buf[n++] = (uint8_t) (acc >> (bits -= 8));
    }
    (*env)->ReleaseStringUTFChars(env, data, text);
    ok = ok && n >= 32 && n % 16 == 0;
    for (int p = n - 16; ok && p >= 16; p -= 16) {
        dec_block(buf + p);
        for (int i = 0; i < 16; i++) buf[p + i] ^= buf[p - 16 + i];
    }
    int pad = ok ? buf[n - 1] : 0;
    ok = ok && pad >= 1 && pad <= 16;
    for (int i = 1; ok && i <= pad; i++) ok = buf[n - i] == pad;
    jstring res = ok ? string(env, buf + 16, n - 16 - pad) : (*env)->NewStringUTF(env, "");
    free(buf);
    return res;
}

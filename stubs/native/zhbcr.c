/*
 * Stand-in for libzhbcr, the OCR engine maker's native library, which can't be had: the natives of
 * com.zh.bcr.Ocr and com.zh.bcr.ocr.ZHImage over Debian's Tesseract (C API) and leptonica.
 * Tesseract reads the text lines; each line is tagged with its field id (BFID_* in ZHOcr) by what
 * it holds. No licence key exists: startBCR refuses unless a test has called LicenceGrant.grant.
 */
#include <jni.h>
#include <iconv.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <allheaders.h>
#include <tesseract/capi.h>

/* variance of the Laplacian below which an image counts as blurred */
#define BLUR_LIMIT 100.0

enum { NAME = 1, DESIGNATION = 4, DEPARTMENT = 6, COMPANY = 7, ADDRESS = 8, POSTCODE = 9,
	TEL = 14, HP = 16, FAX = 18, EMAIL = 20, WEB = 21 };

typedef struct {
	TessBaseAPI *api;
	int fmt;	/* "-fmt": field text without its label */
	int progress;	/* report progress through Ocr.Progress */
	JNIEnv *env;	/* valid while doImageBCR runs */
	jclass ocr;
	jmethodID report;
} Engine;

typedef struct Field {
	int id;
	char *text;
	struct Field *next;
} Field;

#define PTR(h) ((void *)(intptr_t)(h))
#define HANDLE(p) ((jlong)(intptr_t)(p))

/* set only from test code, through com.zh.bcr.LicenceGrant */
static int licensed;

JNIEXPORT void JNICALL Java_com_zh_bcr_LicenceGrant_grant(JNIEnv *env, jclass cls, jboolean on)
{
	licensed = on;
}

JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_Expired(JNIEnv *env, jobject ocr, jlong engine)
{
	return !licensed;
}

/* The licence message (msg) is not read: with no key, only a test's grant opens the engine. */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_startBCR(JNIEnv *env, jobject ocr, jlongArray pp,
		jbyteArray resDir, jbyteArray configDir, jint vocflag, jbyteArray msg)
{
	if (!licensed)
		return 0;
	/* resDir is Tesseract's data path; empty means its own. configDir is not needed. */
	jbyte *dir = (*env)->GetByteArrayElements(env, resDir, NULL);
	Engine *e = calloc(1, sizeof *e);
	e->api = TessBaseAPICreate();
	int ret = TessBaseAPIInit3(e->api, *dir ? (char *)dir : NULL,
			vocflag == 2 ? "chi_sim+eng" : "eng");
	(*env)->ReleaseByteArrayElements(env, resDir, dir, JNI_ABORT);
	if (ret != 0) {
		TessBaseAPIDelete(e->api);
		free(e);
		return 0;
	}
	jlong h = HANDLE(e);
	(*env)->SetLongArrayRegion(env, pp, 0, 1, &h);
	return 1;
}

JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_closeBCR(JNIEnv *env, jobject ocr, jlongArray pp)
{
	jlong h;
	(*env)->GetLongArrayRegion(env, pp, 0, 1, &h);
	Engine *e = PTR(h);
	TessBaseAPIEnd(e->api);
	TessBaseAPIDelete(e->api);
	free(e);
	return 1;
}

/* The image is an 8-bit grey Pix made from the w * h * c buffer (c 1: grey, 3: RGB). */
JNIEXPORT jlong JNICALL Java_com_zh_bcr_Ocr_loadImageMem(JNIEnv *env, jobject ocr, jlong engine,
		jlong buffer, jint w, jint h, jint c)
{
	const unsigned char *p = PTR(buffer);
	PIX *pix = pixCreate(w, h, 8);
	l_uint32 *line = pixGetData(pix);
	for (int y = 0; y < h; y++, line += pixGetWpl(pix))
		for (int x = 0; x < w; x++, p += c)
			SET_DATA_BYTE(line, x, c < 3 ? p[0] : (p[0] * 77 + p[1] * 150 + p[2] * 29) >> 8);
	return HANDLE(pix);
}

JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_freeImage(JNIEnv *env, jobject ocr, jlong engine,
		jlongArray image)
{
	jlong h;
	(*env)->GetLongArrayRegion(env, image, 0, 1, &h);
	PIX *pix = PTR(h);
	pixDestroy(&pix);
	h = 0;
	(*env)->SetLongArrayRegion(env, image, 0, 1, &h);
	return 1;
}

/* 2 when the variance of the grey image's Laplacian is below BLUR_LIMIT, else 1 */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_imageChecking(JNIEnv *env, jobject ocr, jlong engine,
		jlong image, jint mode)
{
	PIX *pix = PTR(image);
	int w = pixGetWidth(pix), h = pixGetHeight(pix), wpl = pixGetWpl(pix);
	double s = 0, s2 = 0, n = (double)(w - 2) * (h - 2);
	for (int y = 1; y < h - 1; y++) {
		l_uint32 *l = pixGetData(pix) + y * wpl;
		for (int x = 1; x < w - 1; x++) {
			double v = 4.0 * GET_DATA_BYTE(l, x) - GET_DATA_BYTE(l, x - 1)
					- GET_DATA_BYTE(l, x + 1) - GET_DATA_BYTE(l - wpl, x) - GET_DATA_BYTE(l + wpl, x);
			s += v;
			s2 += v * v;
		}
	}
	return s2 / n - (s / n) * (s / n) < BLUR_LIMIT ? 2 : 1;
}

/* whether s holds one of the '|'-separated words */
static int has(const char *s, const char *words)
{
	char buf[128], *w, *save;
	strcpy(buf, words);
	for (w = strtok_r(buf, "|", &save); w; w = strtok_r(NULL, "|", &save))
		if (strstr(s, w))
			return 1;
	return 0;
}

/* The field id of a line (val: the line without its label) by what it holds; 0: none. */
static int tag(const char *line, const char *val, int named)
{
	int d = 0, cjk = 0, other = 0;
	char first = 0;
	for (const unsigned char *p = (const unsigned char *)val; *p; p++) {
		if (*p >= '0' && *p <= '9') {
			if (d++ == 0)
				first = *p;
		} else if (*p >= 0xE0)	/* lead byte of a 3-byte UTF-8 character: CJK */
			cjk++;
		else if (*p != ' ' && *p < 0x80)
			other++;
	}
	if (strchr(val, '@'))
		return EMAIL;
	if (has(val, "www.|WWW.|http"))
		return WEB;
	if (d >= 6 && d > cjk) {
		if (d == 11 && first == '1')
			return HP;
		if (has(line, "传真|Fax|FAX|fax"))
			return FAX;
		return d == 6 ? POSTCODE : TEL;
	}
	if (has(val, "公司|集团|银行"))
		return COMPANY;
	if (has(val, "经理|总监|主管|总裁|董事|主任|工程师|专员|助理|顾问"))
		return DESIGNATION;
	if (has(val, "部"))
		return DEPARTMENT;
	if (has(val, "路|街|号|区|省|市|大厦|楼"))
		return ADDRESS;
	if (!named && d == 0 && other == 0 && cjk >= 2 && cjk <= 4)
		return NAME;
	return 0;
}

static bool progress(ETEXT_DESC *monitor, int left, int right, int top, int bottom)
{
	Engine *e = TessMonitorGetCancelThis(monitor);
	(*e->env)->CallStaticIntMethod(e->env, e->ocr, e->report, TessMonitorGetProgress(monitor), 0);
	return false;
}

/* Recognises the image into a list of fields at field[0]; 1 when it found any, else 0. */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_doImageBCR(JNIEnv *env, jobject ocr, jlong engine,
		jlong image, jlongArray field)
{
	Engine *e = PTR(engine);
	ETEXT_DESC *monitor = TessMonitorCreate();
	Field *head = NULL, **tail = &head;
	char *text, *line, *save;
	int named = 0;

	e->env = env;
	e->ocr = (*env)->GetObjectClass(env, ocr);
	e->report = (*env)->GetStaticMethodID(env, e->ocr, "Progress", "(II)I");
	TessMonitorSetCancelThis(monitor, e);
	if (e->progress)
		TessMonitorSetProgressFunc(monitor, progress);
	TessBaseAPISetImage2(e->api, PTR(image));
	if (TessBaseAPIRecognize(e->api, monitor) == 0 && (text = TessBaseAPIGetUTF8Text(e->api))) {
		for (line = strtok_r(text, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
			/* the label ends at the first colon, half or full width */
			char *colon = strstr(line, "："), *half = strchr(line, ':'), *val = line;
			if (half && (!colon || half < colon))
				val = half + 1;
			else if (colon)
				val = colon + strlen("：");
			val += strspn(val, " ");
			int id = *val ? tag(line, val, named) : 0;
			if (id == 0)
				continue;
			named |= id == NAME;
			*tail = calloc(1, sizeof **tail);
			(*tail)->id = id;
			(*tail)->text = strdup(e->fmt ? val : line);
			tail = &(*tail)->next;
		}
		TessDeleteText(text);
	}
	TessMonitorDelete(monitor);
	if (e->progress)
		(*env)->CallStaticIntMethod(env, e->ocr, e->report, 100, 0);
	jlong h = HANDLE(head);
	(*env)->SetLongArrayRegion(env, field, 0, 1, &h);
	return head != NULL;
}

JNIEXPORT void JNICALL Java_com_zh_bcr_Ocr_freeBField(JNIEnv *env, jobject ocr, jlong engine,
		jlong field, jint page)
{
	for (Field *f = PTR(field), *next; f; f = next) {
		next = f->next;
		free(f->text);
		free(f);
	}
}

/* value "-fmt" (UTF-16LE, NUL-terminated): field text without its label */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_setoption(JNIEnv *env, jobject ocr, jlong engine,
		jbyteArray value, jbyteArray key)
{
	jbyte v[10] = { 0 };
	jsize n = (*env)->GetArrayLength(env, value);
	(*env)->GetByteArrayRegion(env, value, 0, n < 10 ? n : 10, v);
	if (memcmp(v, "-\0f\0m\0t\0\0", 10) == 0)
		((Engine *)PTR(engine))->fmt = 1;
	return 1;
}

JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_getFieldId(JNIEnv *env, jobject ocr, jlong field)
{
	return ((Field *)PTR(field))->id;
}

JNIEXPORT jlong JNICALL Java_com_zh_bcr_Ocr_getNextField(JNIEnv *env, jobject ocr, jlong field)
{
	return HANDLE(((Field *)PTR(field))->next);
}

/* Converts in into out (at most len bytes with the closing NUL); answers the length. */
static int conv(const char *to, const char *from, char *in, char *out, size_t len)
{
	iconv_t cd = iconv_open(to, from);
	size_t n = strlen(in), left = len - 1;
	char *o = out;
	iconv(cd, &in, &n, &o, &left);
	iconv_close(cd);
	*o = 0;
	return o - out;
}

/* The field's text in GBK, NUL-terminated, in at most len bytes. */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_getFieldText(JNIEnv *env, jobject ocr, jlong field,
		jbyteArray str, jint len)
{
	jbyte *out = (*env)->GetByteArrayElements(env, str, NULL);
	int n = conv("GBK//TRANSLIT", "UTF-8", ((Field *)PTR(field))->text, (char *)out, len);
	(*env)->ReleaseByteArrayElements(env, str, out, 0);
	return n;
}

/* GBK to Big5 in place */
JNIEXPORT jint JNICALL Java_com_zh_bcr_Ocr_codeConvert(JNIEnv *env, jobject ocr, jlong engine,
		jbyteArray str, jint mode)
{
	jsize len = (*env)->GetArrayLength(env, str);
	jbyte *out = (*env)->GetByteArrayElements(env, str, NULL);
	char *in = strndup((char *)out, len);
	int n = conv("BIG5//TRANSLIT", "GBK", in, (char *)out, len);
	free(in);
	(*env)->ReleaseByteArrayElements(env, str, out, 0);
	return n;
}

JNIEXPORT void JNICALL Java_com_zh_bcr_Ocr_setProgressFunc(JNIEnv *env, jobject ocr, jlong engine,
		jboolean set)
{
	((Engine *)PTR(engine))->progress = set;
}

/* ZHImage: decodes a JPEG into a malloc'ed w * h * c buffer (c 3 for colour, 1 for grey). */
JNIEXPORT jboolean JNICALL Java_com_zh_bcr_ocr_ZHImage_load(JNIEnv *env, jobject img, jbyteArray jpeg)
{
	jsize n = (*env)->GetArrayLength(env, jpeg);
	jbyte *b = (*env)->GetByteArrayElements(env, jpeg, NULL);
	PIX *pix = pixReadMem((const l_uint8 *)b, n);
	(*env)->ReleaseByteArrayElements(env, jpeg, b, JNI_ABORT);
	if (!pix)
		return JNI_FALSE;
	int w = pixGetWidth(pix), h = pixGetHeight(pix), c = pixGetDepth(pix) == 32 ? 3 : 1;
	unsigned char *data = malloc((size_t)w * h * c), *p = data;
	for (int y = 0; y < h; y++) {
		l_uint32 *l = pixGetData(pix) + y * pixGetWpl(pix);
		for (int x = 0; x < w; x++, p += c) {
			if (c == 1)
				p[0] = GET_DATA_BYTE(l, x);
			else {
				l_int32 r, g, bl;
				extractRGBValues(l[x], &r, &g, &bl);
				p[0] = r, p[1] = g, p[2] = bl;
			}
		}
	}
	pixDestroy(&pix);
	jclass cls = (*env)->GetObjectClass(env, img);
	(*env)->SetLongField(env, img, (*env)->GetFieldID(env, cls, "pData", "J"), HANDLE(data));
	(*env)->SetIntField(env, img, (*env)->GetFieldID(env, cls, "width", "I"), w);
	(*env)->SetIntField(env, img, (*env)->GetFieldID(env, cls, "height", "I"), h);
	(*env)->SetIntField(env, img, (*env)->GetFieldID(env, cls, "component", "I"), c);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_zh_bcr_ocr_ZHImage_finalize(JNIEnv *env, jobject img)
{
	jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, img), "pData", "J");
	free(PTR((*env)->GetLongField(env, img, id)));
	(*env)->SetLongField(env, img, id, 0);
}

/*
 * Stand-in for the native profiling agent library that the profiler's launch command loads with
 * -Xrunprofl:<options> (libprofl.so on Linux, found through LD_LIBRARY_PATH). The JDK treats it
 * as a JVMTI agent. It puts jpd-agent-stub.jar, which lies beside this library, on the class
 * path and, once the VM is up, hands the option string to com.zalnoren.jpd.agent.Agent, which
 * speaks the profiler's protocol. It feeds that class the events Java cannot see: sampled
 * allocations, and entries and exits of the methods it watches.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdlib.h>
#include <string.h>
#include <jvmti.h>

#define AGENT "com/zalnoren/jpd/agent/Agent"

static jvmtiEnv *jvmti;
static char *options;
static jclass agent;
static jmethodID allocated, triggered;
static jrawMonitorID lock;

/* watched methods: class signature ("Lpkg/Name;") and method name ("" for all its methods) */
static struct watch { char *sig, *method; } *watches;
static int nwatches;

static void JNICALL sample(JNIEnv *env, jclass cls, jint interval) {
    if (interval > 0) (*jvmti)->SetHeapSamplingInterval(jvmti, interval);
    (*jvmti)->SetEventNotificationMode(jvmti, interval > 0 ? JVMTI_ENABLE : JVMTI_DISABLE,
                                       JVMTI_EVENT_SAMPLED_OBJECT_ALLOC, NULL);
}

static void JNICALL onAlloc(jvmtiEnv *j, JNIEnv *env, jthread thread, jobject object, jclass klass, jlong size) {
    (*env)->CallStaticVoidMethod(env, agent, allocated, object, klass, size);
    (*env)->ExceptionClear(env);
}

/* sets a breakpoint at the start of each method of klass that watch w names */
static void setBreakpoints(jclass klass, struct watch *w) {
    char *sig, *name;
    jmethodID *methods;
    jint n, i;
    jlocation start, end;
    if ((*jvmti)->GetClassSignature(jvmti, klass, &sig, NULL) != JVMTI_ERROR_NONE) return;
    if (strcmp(sig, w->sig) == 0 && (*jvmti)->GetClassMethods(jvmti, klass, &n, &methods) == JVMTI_ERROR_NONE) {
        for (i = 0; i < n; i++) {
            if ((*jvmti)->GetMethodName(jvmti, methods[i], &name, NULL, NULL) != JVMTI_ERROR_NONE) continue;
            if ((!*w->method || strcmp(name, w->method) == 0)
                && (*jvmti)->GetMethodLocation(jvmti, methods[i], &start, &end) == JVMTI_ERROR_NONE)
                (*jvmti)->SetBreakpoint(jvmti, methods[i], start);
            (*jvmti)->Deallocate(jvmti, (unsigned char *)name);
        }
        (*jvmti)->Deallocate(jvmti, (unsigned char *)methods);
    }
    (*jvmti)->Deallocate(jvmti, (unsigned char *)sig);
}

static void JNICALL watch(JNIEnv *env, jclass cls, jstring className, jstring methodName) {
    const char *c = (*env)->GetStringUTFChars(env, className, NULL);
    const char *m = (*env)->GetStringUTFChars(env, methodName, NULL);
    struct watch w;
    jclass *classes;
    jint n, i;
    w.sig = malloc(strlen(c) + 3);
    strcat(strcat(strcpy(w.sig, "L"), c), ";");
    w.method = strdup(m);
    (*env)->ReleaseStringUTFChars(env, className, c);
    (*env)->ReleaseStringUTFChars(env, methodName, m);
    (*jvmti)->RawMonitorEnter(jvmti, lock);
    watches = realloc(watches, (nwatches + 1) * sizeof w);
    watches[nwatches++] = w;
    (*jvmti)->RawMonitorExit(jvmti, lock);
    /* on before the scan, so that a class that is loaded but not yet prepared gets its breakpoints */
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_CLASS_PREPARE, NULL);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_BREAKPOINT, NULL);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_FRAME_POP, NULL);
    if ((*jvmti)->GetLoadedClasses(jvmti, &n, &classes) == JVMTI_ERROR_NONE) {
        for (i = 0; i < n; i++) setBreakpoints(classes[i], &w);
        (*jvmti)->Deallocate(jvmti, (unsigned char *)classes);
    }
}

static void JNICALL onClassPrepare(jvmtiEnv *j, JNIEnv *env, jthread thread, jclass klass) {
    int i;
    (*jvmti)->RawMonitorEnter(jvmti, lock);
    for (i = 0; i < nwatches; i++) setBreakpoints(klass, &watches[i]);
    (*jvmti)->RawMonitorExit(jvmti, lock);
}

/* tells the Java part that a watched method was entered (type 0) or left (type 1) */
static void trigger(JNIEnv *env, jint type, jmethodID method) {
    jclass klass;
    char *sig, *name;
    jstring c, m;
    if ((*jvmti)->GetMethodDeclaringClass(jvmti, method, &klass) != JVMTI_ERROR_NONE
        || (*jvmti)->GetClassSignature(jvmti, klass, &sig, NULL) != JVMTI_ERROR_NONE) return;
    if ((*jvmti)->GetMethodName(jvmti, method, &name, NULL, NULL) == JVMTI_ERROR_NONE) {
        sig[strlen(sig) - 1] = 0;
        c = (*env)->NewStringUTF(env, sig + 1);
        m = (*env)->NewStringUTF(env, name);
        (*env)->CallStaticVoidMethod(env, agent, triggered, type, c, m);
        (*env)->ExceptionClear(env);
        (*env)->DeleteLocalRef(env, c);
        (*env)->DeleteLocalRef(env, m);
        (*jvmti)->Deallocate(jvmti, (unsigned char *)name);
    }
    (*jvmti)->Deallocate(jvmti, (unsigned char *)sig);
}

static void JNICALL onBreakpoint(jvmtiEnv *j, JNIEnv *env, jthread thread, jmethodID method, jlocation location) {
    trigger(env, 0, method);
    (*jvmti)->NotifyFramePop(jvmti, thread, 0);
}

static void JNICALL onFramePop(jvmtiEnv *j, JNIEnv *env, jthread thread, jmethodID method, jboolean byException) {
    trigger(env, 1, method);
}

static void JNICALL onVMInit(jvmtiEnv *j, JNIEnv *env, jthread thread) {
    JNINativeMethod natives[] = {
        { "sample", "(I)V", (void *)sample },
        { "watch", "(Ljava/lang/String;Ljava/lang/String;)V", (void *)watch } };
    jclass c = (*env)->FindClass(env, AGENT);
    if (c == NULL) {
        (*env)->ExceptionDescribe(env);
        return;
    }
    agent = (*env)->NewGlobalRef(env, c);
    allocated = (*env)->GetStaticMethodID(env, agent, "allocated", "(Ljava/lang/Object;Ljava/lang/Class;J)V");
    triggered = (*env)->GetStaticMethodID(env, agent, "triggered", "(ILjava/lang/String;Ljava/lang/String;)V");
    (*env)->RegisterNatives(env, agent, natives, 2);
    (*env)->CallStaticVoidMethod(env, agent,
        (*env)->GetStaticMethodID(env, agent, "start", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, options));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *opts, void *reserved) {
    jvmtiCapabilities caps;
    jvmtiEventCallbacks callbacks;
    Dl_info info;
    char *jar, *slash;
    if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_11) != JNI_OK) return JNI_ERR;
    memset(&caps, 0, sizeof caps);
    caps.can_generate_breakpoint_events = 1;
    caps.can_generate_frame_pop_events = 1;
    caps.can_generate_sampled_object_alloc_events = 1;
    (*jvmti)->AddCapabilities(jvmti, &caps);
    memset(&callbacks, 0, sizeof callbacks);
    callbacks.VMInit = onVMInit;
    callbacks.SampledObjectAlloc = onAlloc;
    callbacks.ClassPrepare = onClassPrepare;
    callbacks.Breakpoint = onBreakpoint;
    callbacks.FramePop = onFramePop;
    (*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof callbacks);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL);
    (*jvmti)->CreateRawMonitor(jvmti, "profl", &lock);
    options = strdup(opts ? opts : "");
    if (dladdr((void *)Agent_OnLoad, &info) && info.dli_fname) {
        jar = malloc(strlen(info.dli_fname) + 32);
        strcpy(jar, info.dli_fname);
        slash = strrchr(jar, '/');
        strcpy(slash ? slash + 1 : jar, "jpd-agent-stub.jar");
        (*jvmti)->AddToSystemClassLoaderSearch(jvmti, jar);
    }
    return JNI_OK;
}

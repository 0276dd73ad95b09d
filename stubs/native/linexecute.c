/*
 * Stand-in for liblinexecute.so, the native library that com.zalnoren.util.exec.ScriptProcessManager
 * loads on Linux (from java.library.path, else from -Dzalnoren.lib.path or the working directory).
 * It gives the pid of a java.lang.Process and finds, counts and kills a process's descendants
 * through /proc. executeProcess has no caller and is left out.
 */
#include <dirent.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>

static jmethodID pidMethod;

/* Parent pid of pid from /proc/<pid>/stat, or -1. */
static int parentOf(int pid) {
    char name[64], buf[512];
    int ppid = -1;
    snprintf(name, sizeof name, "/proc/%d/stat", pid);
    FILE *f = fopen(name, "r");
    if (f == NULL) return -1;
    size_t n = fread(buf, 1, sizeof buf - 1, f);
    fclose(f);
    buf[n] = 0;
    /* the command name in parentheses may hold spaces: the fields go on after the last ')' */
    char *p = strrchr(buf, ')');
    if (p != NULL) sscanf(p + 1, " %*c %d", &ppid);
    return ppid;
}

/* Fills out with all descendants of pid, parents before children; returns their count. */
static int descendants(int pid, int **out) {
    int n = 0, cap = 256, np = 0, pcap = 256;
    int *pids = malloc(pcap * sizeof(int)), *ppids = malloc(pcap * sizeof(int));
    DIR *d = opendir("/proc");
    struct dirent *e;
    while (d != NULL && (e = readdir(d)) != NULL) {
        int p = atoi(e->d_name);
        if (p <= 0) continue;
        if (np == pcap) {
            pcap *= 2;
            pids = realloc(pids, pcap * sizeof(int));
            ppids = realloc(ppids, pcap * sizeof(int));
        }
        pids[np] = p;
        ppids[np++] = parentOf(p);
    }
    if (d != NULL) closedir(d);
    *out = malloc(cap * sizeof(int));
    /* breadth first: every found process adds its own children to the end of the list */
    for (int i = -1; i < n; i++) {
        int parent = i < 0 ? pid : (*out)[i];
        for (int j = 0; j < np; j++) {
            if (ppids[j] != parent) continue;
            if (n == cap) *out = realloc(*out, (cap *= 2) * sizeof(int));
            (*out)[n++] = pids[j];
        }
    }
    free(pids);
    free(ppids);
    return n;
}

JNIEXPORT void JNICALL Java_com_zalnoren_util_exec_ScriptProcessManager_init(JNIEnv *env, jobject self) {
    jclass process = (*env)->FindClass(env, "java/lang/Process");
    pidMethod = (*env)->GetMethodID(env, process, "pid", "()J");
}

JNIEXPORT jint JNICALL Java_com_zalnoren_util_exec_ScriptProcessManager_getPID(JNIEnv *env, jobject self, jobject p) {
    return (jint) (*env)->CallLongMethod(env, p, pidMethod);
}

/* Kills every descendant of pid (the tree is read before the first kill); returns how many. */
JNIEXPORT jint JNICALL Java_com_zalnoren_util_exec_ScriptProcessManager_killAllChildren(JNIEnv *env, jobject self, jint pid) {
    int *list, n = descendants(pid, &list), killed = 0;
    for (int i = 0; i < n; i++)
        if (kill(list[i], SIGKILL) == 0) killed++;
    free(list);
    return killed;
}

/* Returns 0 when the process was killed, else -1. */
JNIEXPORT jint JNICALL Java_com_zalnoren_util_exec_ScriptProcessManager_killProcess(JNIEnv *env, jobject self, jint pid) {
    return kill(pid, SIGKILL);
}

/* Returns the number of descendants of pid. */
JNIEXPORT jint JNICALL Java_com_zalnoren_util_exec_ScriptProcessManager_childProcessesCount(JNIEnv *env, jobject self, jint pid) {
    int *list, n = descendants(pid, &list);
    free(list);
    return n;
}

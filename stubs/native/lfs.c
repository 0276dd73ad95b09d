/*
 * Stand-in for liblfs.so, the native directory monitor that com.zalnoren.util.io.DirectoryObserver
 * and com.zalnoren.util.observer.DirectoryObserver load on Linux (from java.library.path, else
 * from -Dzalnoren.lib.path or the working directory). Both classes declare the same natives, so
 * this one library exports both sets, each with its own state. Built on inotify:
 * monitor(path, recursive) watches a directory (and, if recursive, every directory below it,
 * including ones created later); start() blocks, gathers the directories in which entries were
 * created, deleted, changed or moved, and once no change has come for the time set by
 * setTimeOut (default 200 ms) hands them, by the path strings given to monitor, to the class's
 * static notifyDirectoryListeners(String[]); stop() makes start() return.
 */
#include <dirent.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/eventfd.h>
#include <sys/inotify.h>
#include <sys/stat.h>
#include <jni.h>

#define EVENTS (IN_CREATE | IN_DELETE | IN_MODIFY | IN_ATTRIB | IN_MOVED_FROM | IN_MOVED_TO \
                | IN_DELETE_SELF | IN_MOVE_SELF)

/* one watched directory: its path as reported, and the monitor call (root, recursive) it came from */
struct watch { int wd; char *path, *root; int rec; };

struct monitor {
    pthread_mutex_t lock;
    int fd, wake;            /* inotify descriptor; eventfd that stop() signals */
    volatile long timeout;   /* ms without a change before the gathered paths are handed on */
    struct watch *w;
    int n, cap;
};

static struct monitor mons[2] = {
    { PTHREAD_MUTEX_INITIALIZER, -1, -1, 200 },
    { PTHREAD_MUTEX_INITIALIZER, -1, -1, 200 }
};

/* Opens the descriptors on first use; called with the lock held. */
static void open_fds(struct monitor *m) {
    if (m->fd < 0) {
        m->fd = inotify_init1(IN_NONBLOCK | IN_CLOEXEC);
        m->wake = eventfd(0, EFD_NONBLOCK | EFD_CLOEXEC);
    }
}

/* Watches path (and, when rec, the directories below it); called with the lock held. */
static void add(struct monitor *m, const char *path, const char *root, int rec) {
    int wd = inotify_add_watch(m->fd, path, EVENTS | IN_ONLYDIR);
    if (wd < 0) return;
    if (m->n == m->cap) m->w = realloc(m->w, (m->cap = m->cap * 2 + 16) * sizeof(struct watch));
    m->w[m->n++] = (struct watch) { wd, strdup(path), strdup(root), rec };
    if (!rec) return;
    DIR *d = opendir(path);
    struct dirent *e;
    while (d != NULL && (e = readdir(d)) != NULL) {
        if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, "..")) continue;
        size_t len = strlen(path) + strlen(e->d_name) + 2;
        char *sub = malloc(len);
        struct stat st;
        strcpy(sub, path);
        if (sub[strlen(sub) - 1] != '/') strcat(sub, "/");
        strcat(sub, e->d_name);
        if (lstat(sub, &st) == 0 && S_ISDIR(st.st_mode)) add(m, sub, root, rec);
        free(sub);
    }
    if (d != NULL) closedir(d);
}

/* Drops entry i, and the kernel watch once no other entry uses its descriptor. */
static void drop(struct monitor *m, int i) {
    int wd = m->w[i].wd, used = 0;
    free(m->w[i].path);
    free(m->w[i].root);
    m->w[i] = m->w[--m->n];
    for (int j = 0; j < m->n; j++) used |= m->w[j].wd == wd;
    if (!used && wd >= 0) inotify_rm_watch(m->fd, wd);
}

static void monitor(JNIEnv *env, struct monitor *m, jstring path, jboolean rec) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&m->lock);
    open_fds(m);
    add(m, p, p, rec);
    pthread_mutex_unlock(&m->lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

/* Like the Java side, matches the monitored root by path alone. */
static void stopmonitor(JNIEnv *env, struct monitor *m, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&m->lock);
    for (int i = m->n - 1; i >= 0; i--)
        if (!strcmp(m->w[i].root, p)) drop(m, i);
    pthread_mutex_unlock(&m->lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

/* Adds s to the pending list unless it is there already. */
static void note(char ***list, int *n, const char *s) {
    for (int i = 0; i < *n; i++) if (!strcmp((*list)[i], s)) return;
    *list = realloc(*list, (*n + 1) * sizeof(char *));
    (*list)[(*n)++] = strdup(s);
}

/* Reads the queued inotify events into the pending list; called with the lock held. */
static void read_events(struct monitor *m, char ***pending, int *np) {
    char buf[8192] __attribute__((aligned(__alignof__(struct inotify_event))));
    ssize_t len;
    while ((len = read(m->fd, buf, sizeof buf)) > 0) {
        for (char *q = buf; q < buf + len; q += sizeof(struct inotify_event) + ((struct inotify_event *) q)->len) {
            struct inotify_event *ev = (struct inotify_event *) q;
            for (int i = m->n - 1; i >= 0; i--) {
                /* on a queue overflow changes were lost: every watched directory is reported */
                if (ev->mask & IN_Q_OVERFLOW) note(pending, np, m->w[i].path);
                if (ev->wd < 0 || m->w[i].wd != ev->wd) continue;
                struct watch w = m->w[i];
                if (ev->mask & IN_IGNORED) {
                    m->w[i].wd = -1;
                    continue;
                }
                note(pending, np, w.path);
                if (w.rec && (ev->mask & (IN_CREATE | IN_MOVED_TO)) && (ev->mask & IN_ISDIR)) {
                    char *sub = malloc(strlen(w.path) + ev->len + 2);
                    strcpy(sub, w.path);
                    if (sub[strlen(sub) - 1] != '/') strcat(sub, "/");
                    strcat(sub, ev->name);
                    add(m, sub, w.root, 1);
                    free(sub);
                }
            }
        }
    }
}

static void deliver(JNIEnv *env, jclass cls, char **pending, int np) {
    jmethodID notify = (*env)->GetStaticMethodID(env, cls, "notifyDirectoryListeners", "([Ljava/lang/String;)V");
    jobjectArray paths = (*env)->NewObjectArray(env, np, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < np; i++) {
        jstring s = (*env)->NewStringUTF(env, pending[i]);
        (*env)->SetObjectArrayElement(env, paths, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    (*env)->CallStaticVoidMethod(env, cls, notify, paths);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    (*env)->DeleteLocalRef(env, paths);
}

static void start(JNIEnv *env, jclass cls, struct monitor *m) {
    char **pending = NULL;
    int np = 0;
    uint64_t v;
    pthread_mutex_lock(&m->lock);
    open_fds(m);
    pthread_mutex_unlock(&m->lock);
    struct pollfd fds[2] = { { m->fd, POLLIN }, { m->wake, POLLIN } };
    for (;;) {
        int r = poll(fds, 2, np > 0 ? (int) m->timeout : -1);
        if (fds[1].revents & POLLIN) break;
        if (r > 0) {
            pthread_mutex_lock(&m->lock);
            read_events(m, &pending, &np);
            pthread_mutex_unlock(&m->lock);
        } else if (r == 0) {
            deliver(env, cls, pending, np);
            while (np > 0) free(pending[--np]);
        }
    }
    read(m->wake, &v, sizeof v);
    while (np > 0) free(pending[--np]);
    free(pending);
}

static void stop(struct monitor *m) {
    uint64_t one = 1;
    pthread_mutex_lock(&m->lock);
    open_fds(m);
    pthread_mutex_unlock(&m->lock);
    write(m->wake, &one, sizeof one);
}

/* The JNI entry points of one class, on the state mons[I]. */
#define EXPORT(PKG, I) \
JNIEXPORT void JNICALL Java_com_zalnoren_util_##PKG##_DirectoryObserver_monitor(JNIEnv *env, jclass c, jstring p, jboolean r) { monitor(env, &mons[I], p, r); } \
JNIEXPORT void JNICALL Java_com_zalnoren_util_##PKG##_DirectoryObserver_stopmonitor(JNIEnv *env, jclass c, jstring p, jboolean r) { stopmonitor(env, &mons[I], p); } \
JNIEXPORT void JNICALL Java_com_zalnoren_util_##PKG##_DirectoryObserver_start(JNIEnv *env, jclass c) { start(env, c, &mons[I]); } \
JNIEXPORT void JNICALL Java_com_zalnoren_util_##PKG##_DirectoryObserver_stop(JNIEnv *env, jclass c) { stop(&mons[I]); } \
JNIEXPORT void JNICALL Java_com_zalnoren_util_##PKG##_DirectoryObserver_setTimeOut(JNIEnv *env, jclass c, jlong ms) { mons[I].timeout = ms; }

EXPORT(io, 0)
EXPORT(observer, 1)

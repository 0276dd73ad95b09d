/*
 * Stand-in for pexecLinux, the helper executable that com.zalnoren.util.exec.Executor runs from
 * the directory named by user.dir to start a process in another working directory:
 *     pexecLinux <directory> <command> [args...]
 * It changes to the directory and execs the command (searched on PATH), so the process keeps
 * this one's pid, standard streams and exit status.
 */
#include <stdio.h>
#include <unistd.h>

int main(int argc, char **argv) {
    if (argc < 3) {
        fprintf(stderr, "usage: %s <directory> <command> [args...]\n", argv[0]);
        return 127;
    }
    if (chdir(argv[1]) != 0) {
        perror(argv[1]);
        return 127;
    }
    execvp(argv[2], argv + 2);
    perror(argv[2]);
    return 127;
}

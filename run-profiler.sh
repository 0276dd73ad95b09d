#!/usr/bin/env bash
# Starts the profiler as its users do. It builds what is missing, then runs
# com.zalnoren.jpd.profiler.Main in stubs/target, the folder that holds the stand-ins the profiler
# looks for in its working directory (libprofl.so and its jar, pexecLinux, liblinexecute.so,
# liblfs.so, plugins/testenv). profiler.ini is kept in JPD_HOME (default: that folder).
# Arguments are passed on: -ini <profile> [true [vm]], -script <dir> [true], -attach <host> <port>.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
if [ ! -f "$root/001_jpd/target/jpd-1.0.jar" ] || [ ! -f "$root/stubs/target/libprofl.so" ]; then
  (cd "$root" && mvn -B -q install -DskipTests)
fi
cd "$root/stubs/target"
export LD_LIBRARY_PATH="$PWD${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
help="$root/001_jpd/target/help"
exec java -Djpd.home="${JPD_HOME:-$PWD}" -Dhelp.home="$help" -Ddocs.home="$help" -Djava.library.path="$PWD" \
  -cp "$root/001_jpd/target/jpd-1.0.jar:$root/001_jpd/target/lib/*" com.zalnoren.jpd.profiler.Main "$@"

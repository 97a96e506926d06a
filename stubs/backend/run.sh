#!/bin/sh
# Starts and stops the back-end replacement (stand-in for the app's REST server, see
# com/selvero/stubs/backend/BackendServer.java) from the Maven build: java with the test class path
# (dependencies + target/test-classes + target/classes), so run `mvn test-compile` first.
# Usage: stubs/backend/run.sh start [port]   (default 8080; serves http://127.0.0.1:<port>/rx/api/)
#        stubs/backend/run.sh stop
# Env: BACKEND_TARGET = the Maven build directory (default <project>/target).
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
TARGET=${BACKEND_TARGET:-$ROOT/target}
PIDFILE=$TARGET/backend.pid
LOG=$TARGET/backend.log

case "$1" in
start)
    PORT=${2:-8080}
    CPFILE=$(mktemp)
    (cd "$ROOT" && mvn -q -B -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile="$CPFILE" >/dev/null)
    CP=$(cat "$CPFILE")
    rm -f "$CPFILE"
    cd "$ROOT"
    java -Dbackend.seed="$ROOT/stubs/backend/seed" -cp "$TARGET/test-classes:$TARGET/classes:$CP" \
        com.selvero.stubs.backend.BackendServer "$PORT" >"$LOG" 2>&1 &
    echo $! >"$PIDFILE"
    # ready when it has printed its address
    for i in $(seq 1 60); do
        if grep -q "Back end on" "$LOG"; then cat "$LOG"; exit 0; fi
        if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then cat "$LOG"; rm -f "$PIDFILE"; exit 1; fi
        sleep 0.5
    done
    echo "back end did not start, see $LOG" >&2
    exit 1
    ;;
stop)
    if [ -f "$PIDFILE" ]; then
        kill "$(cat "$PIDFILE")" 2>/dev/null || true
        rm -f "$PIDFILE"
    fi
    ;;
*)
    echo "usage: $0 start [port] | stop" >&2
    exit 2
    ;;
esac

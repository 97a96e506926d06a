#!/bin/bash
# Starts and stops the app's chat server: Debian's ejabberd on 127.0.0.1 with ejabberd.yml.
#   ejabberd.sh start   makes a self-signed certificate for localhost and a Java trust store
#                       (target/ejabberd/truststore.jks, password "changeit") that the JVM is given
#                       through -Djavax.net.ssl.trustStore, starts the server, registers the
#                       seed users of the back-end replacement and creates their rooms
#                       (exit status 3: it was running already)
#   ejabberd.sh stop    stops what start started
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
# the trust store stays in the checkout, where pom.xml's surefire argLine looks for it
STORE=$ROOT/target/ejabberd
# the server's own files go where the ejabberd user can reach them, whatever the checkout's
# permissions (a checkout under /root is closed to it); one folder per checkout
DIR=${EJABBERD_DIR:-/tmp/ejabberd-$(printf %s "$ROOT" | md5sum | cut -c1-8)}
mkdir -p "$DIR" "$STORE"
DIR=$(cd "$DIR" && pwd)
CTL=(ejabberdctl --config-dir "$DIR" --config "$DIR/ejabberd.yml" --ctl-config "$DIR/ejabberdctl.cfg"
     --logs "$DIR/logs" --spool "$DIR/spool" --node ejabberd-app@localhost)

case "$1" in
start)
    if "${CTL[@]}" status >/dev/null 2>&1; then
        echo "ejabberd is running already" >&2
        exit 3
    fi
    mkdir -p "$DIR/logs" "$DIR/spool"
    if [ ! -f "$DIR/localhost.pem" ] || [ ! -f "$STORE/truststore.jks" ]; then
        openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj /CN=localhost \
            -addext subjectAltName=DNS:localhost,DNS:conference.localhost \
            -keyout "$DIR/key.pem" -out "$DIR/cert.pem" 2>/dev/null
        cat "$DIR/cert.pem" "$DIR/key.pem" > "$DIR/localhost.pem"
        rm -f "$STORE/truststore.jks"
        keytool -importcert -noprompt -alias localhost -file "$DIR/cert.pem" \
            -keystore "$STORE/truststore.jks" -storepass changeit >/dev/null 2>&1
    fi
    sed "s|@DIR@|$DIR|g" "$HERE/ejabberd.yml" > "$DIR/ejabberd.yml"
    cp /etc/ejabberd/inetrc "$DIR/inetrc"
    printf 'ERL_EPMD_ADDRESS=127.0.0.1\nINET_DIST_INTERFACE=127.0.0.1\nEJABBERD_PID_PATH=%s\n' "$DIR/ejabberd.pid" > "$DIR/ejabberdctl.cfg"
    chown -R ejabberd "$DIR"
    "${CTL[@]}" start
    "${CTL[@]}" started
    # seed users (users.txt: id, chat password, room): the back-end replacement's users
    SEED=$HERE/users.txt
    if [ -f "$SEED" ]; then
        while read -r user password room; do
            [ -z "$user" ] || [ "${user:0:1}" = "#" ] && continue
            "${CTL[@]}" register "$user" localhost "$password" </dev/null >/dev/null 2>&1 || true
            [ -n "$room" ] && "${CTL[@]}" create_room "$room" conference.localhost localhost </dev/null >/dev/null 2>&1 || true
        done < "$SEED"
    fi
    ;;
stop)
    # ejabberdctl stops the node, waits for it, then lets epmd go if no other node is registered
    "${CTL[@]}" stop >/dev/null 2>&1 || true
    "${CTL[@]}" stopped >/dev/null 2>&1 || true
    # the server's own process, by the id it wrote, in case it did not stop
    if [ -f "$DIR/ejabberd.pid" ]; then
        pid=$(cat "$DIR/ejabberd.pid")
        if [ "$(ps -o user=,comm= -p "$pid" 2>/dev/null)" = "ejabberd beam.smp" ]; then
            kill "$pid" || true
        fi
        rm -f "$DIR/ejabberd.pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac

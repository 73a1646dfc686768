#!/usr/bin/env bash
# Starts the stand-ins of Repeater Reader's outside services on this machine, for the tests and
# for a try by hand: mosquitto (the MQTT server, 127.0.0.1:1883), stand-in.js (the web services,
# 127.0.0.1:80 and :443) and, where no DISPLAY is set, Xvfb on :99. Their files go to .stand-in/:
# the certificate, the JVM's trust store (truststore.p12) and the request log (requests.log).
# usage: source stubs/stand-ins.sh; standins_start; ...; standins_stop
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
RUN="$ROOT/.stand-in"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_port() {
	for _ in $(seq 1 50); do port_open "$1" && return 0; sleep 0.2; done
	echo "stand-ins: nothing answers on port $1" >&2; return 1
}

standins_start() {
	mkdir -p "$RUN"
	: > "$RUN/pids"
	if ! port_open 1883; then
		mosquitto -c "$ROOT/stubs/mosquitto.conf" > "$RUN/mosquitto.log" 2>&1 &
		echo $! >> "$RUN/pids"
	fi
	if port_open 80 || port_open 443 || port_open 8080; then
		echo "stand-ins: port 80, 443 or 8080 is taken already" >&2; return 1
	fi
	[ -d "$ROOT/stubs/node_modules" ] || npm ci --prefix "$ROOT/stubs" --no-audit --no-fund > "$RUN/npm.log" 2>&1 || return 1
	: > "$RUN/requests.log"
	node "$ROOT/stubs/stand-in.js" "$ROOT/stubs/data" "$RUN" > "$RUN/stand-in.log" 2>&1 &
	echo $! >> "$RUN/pids"
	if [ -z "${DISPLAY:-}" ]; then
		Xvfb :99 -screen 0 1280x1024x24 > "$RUN/xvfb.log" 2>&1 &
		echo $! >> "$RUN/pids"
		export DISPLAY=:99
	fi
	wait_port 1883 && wait_port 80 && wait_port 443 && wait_port 8080 || return 1
	rm -f "$RUN/truststore.p12"
	keytool -importcert -noprompt -alias stand-in -file "$RUN/cert.pem" -keystore "$RUN/truststore.p12" \
		-storetype PKCS12 -storepass changeit > /dev/null
}

standins_stop() {
	[ -f "$RUN/pids" ] || return 0
	xargs -r kill < "$RUN/pids" 2>/dev/null
	# wait until they are gone, so that the next start finds the ports free
	for pid in $(cat "$RUN/pids"); do
		for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
	done
	rm -f "$RUN/pids"
}

# the JVM options that point Repeater Reader at the stand-ins
JAVA_STANDIN_OPTS="-Djdk.net.hosts.file=$ROOT/stubs/hosts -Djavax.net.ssl.trustStore=$RUN/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Drepeaterreader.broker=tcp://127.0.0.1:1883"

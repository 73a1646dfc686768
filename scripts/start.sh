#!/usr/bin/env bash
# Starts Repeater Reader with the stand-ins (stubs/stand-ins.sh) and the sample data.
# usage: scripts/start.sh [repeater callsign]    e.g. scripts/start.sh DB0ABC
# The settings files are kept in .stand-in/work; the first start copies the sample settings there.
set -u
ROOT=$(cd "$(dirname "$0")/.." && pwd)
source "$ROOT/stubs/stand-ins.sh"
trap standins_stop EXIT
[ -f "$ROOT/target/repeaterreader-1.0.0.jar" ] || (cd "$ROOT" && mvn -B -q -DskipTests package) || exit 1
standins_start || exit 1
mkdir -p "$RUN/work" && cp -n "$ROOT"/stubs/settings/*.properties "$RUN/work/"
cd "$RUN/work" && java $JAVA_STANDIN_OPTS -jar "$ROOT/target/repeaterreader-1.0.0.jar" "$@"

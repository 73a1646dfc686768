#!/usr/bin/env bash
# Builds Repeater Reader and runs every test, with the stand-ins (stubs/stand-ins.sh) and Xvfb.
set -u
ROOT=$(cd "$(dirname "$0")/.." && pwd)
source "$ROOT/stubs/stand-ins.sh"
trap standins_stop EXIT
standins_start || exit 1
cd "$ROOT" && mvn -B verify "$@"

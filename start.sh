#!/usr/bin/env bash
# Starts the app here: the API replacement in stubs/ on 127.0.0.1:$PORT, then MainActivity under
# Robolectric (the Android host on this machine), which saves what it shows to target/screen.png.
# Usage: ./start.sh [extra options for stubs/ainhum_server.py, e.g. --seed seed.json]
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8080}
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
python3 stubs/ainhum_server.py --port "$PORT" "$@" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
export AINHUM_API_URL="http://127.0.0.1:$PORT/api/mobile/"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false

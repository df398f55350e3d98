#!/bin/sh
# The start command: builds the app, then runs MainActivity under Robolectric with the stand-ins of
# stubs/ started, playing user actions from the file given as $1, or from standard input.
# The actions are listed in src/test/java/com/torrodor/rayneo/Start.java; example.actions is an example.
set -e
script=""
[ -n "${1:-}" ] && script=$(realpath "$1")
cd "$(dirname "$0")"
mvn -q -B test-compile
t=app/target
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=$t/stubs.p12 -Djavax.net.ssl.trustStorePassword=changeit -Dstubs.dir=stubs \
  -Dscript="$script" -cp "$t/test-classes:$t/classes:$(cat $t/test.classpath)" com.torrodor.rayneo.Start

#!/bin/sh
# Makes the stand-ins' self-signed certificate (stubs.p12, password "changeit") for every host name in
# stubs/hosts. The HTTPS stand-in serves it and the JVM trusts it (-Djavax.net.ssl.trustStore).
# Usage: make-keystore.sh <output.p12>
set -e
out="$1"
hosts="$(dirname "$0")/hosts"
[ -f "$out" ] && [ "$out" -nt "$hosts" ] && exit 0
san=$(grep -v '^#' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
rm -f "$out"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
  -ext "SAN=$san" -keystore "$out" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1

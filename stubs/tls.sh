#!/bin/bash
# Stand-in TLS material, made by keytool at build time: one PKCS12 keystore is both the stand-in
# server's key and the app JVM's trust store. Every host name in the hosts file is a SAN.
# usage: tls.sh <keystore.p12> <password> <hosts file>
set -euo pipefail
ks=$1 pw=$2
san=$(grep -v '^#' "$3" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
rm -f "$ks"; mkdir -p "$(dirname "$ks")"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$ks" -storepass "$pw" -keypass "$pw" 2>/dev/null

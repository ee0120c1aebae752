#!/usr/bin/env bash
# (Re)starts the stand-in servers (stubs/StubServer.java) on 127.0.0.1:443 with this checkout's key
# store, making it for every *.demo.example name in stubs/hosts when it is missing.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if [ ! -f target/stub.p12 ]; then
  san=$(awk '/demo\.example/ {printf "%sdns:%s", (n++ ? "," : ""), $2}' hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=demo.example \
    -ext "SAN=$san" -keystore target/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi
pkill -f 'java .*StubServer.java' && sleep 1 || true
nohup java -Djava.awt.headless=true StubServer.java target/stub.p12 changeit > target/stub.log 2>&1 &
for _ in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break; sleep 0.5; done
(exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null || { cat target/stub.log; exit 1; }

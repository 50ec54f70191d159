#!/usr/bin/env bash
# Starts the stub servers (server.py: back office, card gateway and geocoder stand-ins) on
# 127.0.0.1:80 and :443 unless they already answer, and writes into DIR (default /tmp/melrorex-stub):
#   hosts       every host the app names, at 127.0.0.1 (for -Djdk.net.hosts.file)
#   stub.crt/.key  a self-signed certificate whose SAN lists those hosts
#   truststore.jks the certificate, for -Djavax.net.ssl.trustStore (password "changeit")
#   server.pid     the pid of the server this script started
set -eu
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:-${TMPDIR:-/tmp}/melrorex-stub}
mkdir -p "$dir"
hosts="localhost www.servico.example ws.example ws.condominio.example www.servidor.example www.service.example
www.condominio-servicos.example www.condo-service.example www.boletos-ws.example condominio.example
www.condo-portal.example www.ws-host.example www.predio-app.example www.portal.example www.condominio.example
www.condominio-ws.example www.service-host.example www.condominio-app.example www.condo-app.example
www.servico-condominio.example api.condominio.example www.portal-condominio.example api-pagamentos.example
payments.example payment-api.example pagamentos.example maps.googleapis.com"
echo "127.0.0.1 $(echo $hosts)" > "$dir/hosts"
if [ ! -f "$dir/truststore.jks" ]; then
  san=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=stub-server \
    -addext "subjectAltName=${san%,}" -keyout "$dir/stub.key" -out "$dir/stub.crt" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$dir/stub.crt" -keystore "$dir/truststore.jks" \
    -storepass changeit >/dev/null 2>&1
  [ -f "$dir/server.pid" ] && kill "$(cat "$dir/server.pid")" 2>/dev/null || true  # it holds an older certificate
  sleep 0.5
fi
answers() { curl -s -o /dev/null -X POST "http://127.0.0.1:${STUB_HTTP_PORT:-80}/_control/reset"; }
if ! answers; then
  nohup python3 "$here/server.py" "$dir/stub.crt" "$dir/stub.key" > "$dir/server.log" 2>&1 &
  echo $! > "$dir/server.pid"
  for _ in $(seq 50); do answers && exit 0; sleep 0.2; done
  echo "stub server did not start:" >&2; cat "$dir/server.log" >&2; exit 1
fi

#!/usr/bin/env bash
# Starts the stand-in for Supabase (see server.py) on this machine: PostgreSQL's cluster 15/main,
# the database "pelsalia" made afresh from supabase/schema.sql and seed.sql, then server.py on
# port 54321 (or $PORT), where SupabaseManager looks for it by default. Run as root.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${PORT:-54321}
pidfile=/tmp/pelsalia-supabase.pid
log=/tmp/pelsalia-supabase.log

pg_ctlcluster 15 main status > /dev/null || pg_ctlcluster 15 main start
until pg_isready -q; do sleep 0.5; done
# A role for this user, so that psql and the server connect as it.
runuser -u postgres -- createuser --superuser "$(id -un)" 2> /dev/null || true

psql -q -v ON_ERROR_STOP=1 -d postgres -c 'drop database if exists pelsalia with (force)' -c 'create database pelsalia'
psql -q -v ON_ERROR_STOP=1 -d pelsalia -f "$here/../../supabase/schema.sql" -f "$here/seed.sql"

if [ -f "$pidfile" ] && kill "$(cat "$pidfile")" 2> /dev/null; then
    while kill -0 "$(cat "$pidfile")" 2> /dev/null; do sleep 0.1; done
fi
# Debian's python3 has psycopg2 (python3-psycopg2); a python3 earlier on PATH may not.
/usr/bin/python3 "$here/server.py" "$port" "dbname=pelsalia" > "$log" 2>&1 &
echo $! > "$pidfile"
until curl -sf "http://localhost:$port/rest/v1/categories?select=*" > /dev/null; do
    kill -0 "$(cat "$pidfile")" 2> /dev/null || { cat "$log"; exit 1; }
    sleep 0.2
done
echo "Supabase stand-in on http://localhost:$port (log: $log)"

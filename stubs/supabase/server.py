"""Stand-in for Supabase's REST API (PostgREST), so that Pelsalia runs and is tested on this machine.

Only the two calls that the app makes through supabase-kt's Postgrest plugin are served:
  GET  /rest/v1/<table>?select=*  the table's rows as a JSON array
  POST /rest/v1/<table>           inserts the JSON array (or object) it is sent, and answers 201
The rows live in PostgreSQL, in the tables of supabase/schema.sql. A column left out of a row gets
its default. A failure answers PostgREST's {"code", "message", "details", "hint"} with a 4xx status.

Usage: server.py PORT DSN
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

import psycopg2
from psycopg2 import sql

PREFIX = "/rest/v1/"


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"  # keep-alive, as supabase-kt's client expects

    def do_GET(self):
        def select(cur, table):
            cur.execute(sql.SQL("select coalesce(json_agg(t), '[]') from {} t").format(table))
            return 200, json.dumps(cur.fetchone()[0]).encode()

        self.run(select)

    def do_POST(self):
        # The body is read first: with keep-alive it must be consumed even when the answer is an error.
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        rows = json.loads(body or b"[]")

        def insert(cur, table):
            for row in rows if isinstance(rows, list) else [rows]:
                columns = sql.SQL(", ").join(map(sql.Identifier, row))
                cur.execute(sql.SQL("insert into {t} ({c}) select {c} from json_populate_record(null::{t}, %s)")
                            .format(t=table, c=columns), [json.dumps(row)])
            return 201, b""

        self.run(insert)

    def run(self, work):
        path = urlsplit(self.path).path
        name = path[len(PREFIX):]
        if not path.startswith(PREFIX) or not name or "/" in name:
            return self.answer(404, {"code": "PGRST125", "message": f"Invalid path {path}", "details": None, "hint": None})
        conn = psycopg2.connect(self.server.dsn)
        try:
            with conn, conn.cursor() as cur:  # commits on success, rolls back on an error
                status, body = work(cur, sql.Identifier(name))
            self.answer(status, body)
        except psycopg2.Error as e:
            self.answer(404 if e.pgcode == "42P01" else 400, {
                "code": e.pgcode, "message": e.diag.message_primary,
                "details": e.diag.message_detail, "hint": e.diag.message_hint})
        finally:
            conn.close()

    def answer(self, status, body):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler)
    server.dsn = sys.argv[2]
    server.serve_forever()

# Replacement for the notice server that NotificationActivity reads (the real service is not here).
# GET <BASE_URL>version -> {"version": ...} and GET <BASE_URL>contents -> {"contents": [...]},
# answered from notices.json beside this file, on 127.0.0.1; any path prefix is accepted.
# Start: python3 stubs/notices/notice_server.py [port]   (port 8080 by default, 0 for a free one)
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

NOTICES = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'notices.json')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        key = self.path.rstrip('/').rsplit('/', 1)[-1]
        with open(NOTICES, encoding='utf-8') as f:
            notices = json.load(f)
        if key not in notices:
            self.send_error(404)
            return
        body = json.dumps({key: notices[key]}, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = HTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print('notice server on http://127.0.0.1:%d/' % server.server_port, flush=True)
server.serve_forever()

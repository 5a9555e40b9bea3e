# Stand-in for the app's version server: python3 stubs/version_server.py PORT ID VERSION URL
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

port, app_id, version, url = sys.argv[1:5]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path != "/appversionj.jsp?id=" + app_id:
            return self.send_error(404)
        self.send_response(200)
        self.end_headers()
        self.wfile.write((version + "\n" + url + "\n").encode())


HTTPServer(("127.0.0.1", int(port)), Handler).serve_forever()

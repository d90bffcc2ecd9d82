#!/usr/bin/env python3
"""Stand-in for the cross-promotion web service that app/promotion/PromotionManager posts to.

POST <prefix>ws_get_promos.php  (password, platform, apid, lang) -> {"code", "message", "promos"}
POST <prefix>ws_click_promo.php (the same, plus id_promo and click "1"/"0") -> {"code", "message"}
GET  <prefix>icons/<id_promo>.png -> a small one-colour icon for that promotion

The promotions come from promos.json beside this file (or --promos); the calling app's own
promotion is left out. Each click is appended as a JSON line to --clicks.
Usage: python3 promo_server.py [port] [--promos FILE] [--clicks FILE]   (port 8765 by default)
"""
import argparse
import json
import os
import re
import struct
import tempfile
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PREFIX = "/crosspromotion/"


def png(hex_colour, size=48):
    rgb = bytes.fromhex(hex_colour.lstrip("#"))
    rows = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def path_under_prefix(self):
        path = re.sub("/+", "/", self.path.split("?")[0])
        return path[len(PREFIX):] if path.startswith(PREFIX) else None

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, answer):
        self.send(200, json.dumps(answer).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        name = self.path_under_prefix() or ""
        match = re.fullmatch(r"icons/(\w+)\.png", name)
        promo = match and next((p for p in self.server.promos if p["id_promo"] == match.group(1)), None)
        if promo:
            self.send(200, png(promo["icon_color"]), "image/png")
        else:
            self.send(404, b"not found", "text/plain")

    def do_POST(self):
        name = self.path_under_prefix()
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        if name == "ws_get_promos.php":
            host = "http://%s:%d" % self.server.server_address[:2]
            promos = []
            for promo in self.server.promos:
                if promo["app_id"] != form.get("apid"):
                    item = {k: v for k, v in promo.items() if k != "icon_color"}
                    item["icon_url"] = "%s%sicons/%s.png" % (host, PREFIX, promo["id_promo"])
                    promos.append(item)
            self.send_json({"code": 0, "message": "OK", "promos": promos})
        elif name == "ws_click_promo.php":
            if not any(p["id_promo"] == form.get("id_promo") for p in self.server.promos):
                self.send_json({"code": 1, "message": "Unknown promotion"})
                return
            with open(self.server.clicks_file, "a", encoding="utf-8") as clicks:
                clicks.write(json.dumps(dict(form, time=int(time.time()))) + "\n")
            self.send_json({"code": 0, "message": "OK"})
        else:
            self.send(404, b"not found", "text/plain")


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Cross-promotion web service stand-in")
    parser.add_argument("port", type=int, nargs="?", default=8765)
    parser.add_argument("--promos", default=os.path.join(here, "promos.json"))
    parser.add_argument("--clicks", default=os.path.join(tempfile.gettempdir(), "promo-clicks.jsonl"))
    args = parser.parse_args()

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    with open(args.promos, encoding="utf-8") as promos:
        server.promos = json.load(promos)["promos"]
    server.clicks_file = args.clicks
    print("Serving http://127.0.0.1:%d%s (clicks -> %s)" % (args.port, PREFIX, args.clicks), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

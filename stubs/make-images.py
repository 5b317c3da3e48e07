#!/usr/bin/env python3
"""Writes the stand-in server's placeholder PNGs into src/main/resources/images/.

Each image is one solid shape (rectangle or circle) on a plain background; colours tell pages apart.
Re-run after editing the lists below: python3 make-images.py
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "src", "main", "resources", "images")

COLOURS = {
    "red": (220, 40, 40), "green": (40, 170, 60), "blue": (40, 80, 220),
    "yellow": (230, 200, 30), "purple": (140, 60, 180), "orange": (240, 130, 20),
}


def png(path, w, h, bg, fg, shape):
    rows = []
    for y in range(h):
        row = bytearray([0])  # filter type 0
        for x in range(w):
            if shape == "rect":
                inside = w // 5 <= x < w - w // 5 and h // 5 <= y < h - h // 5
            else:
                r = min(w, h) * 0.35
                inside = (x - w / 2 + 0.5) ** 2 + (y - h / 2 + 0.5) ** 2 <= r * r
            row += bytes(fg if inside else bg)
        rows.append(bytes(row))

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xffffffff)

    data = (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9))
            + chunk(b"IEND", b""))
    with open(os.path.join(OUT, path), "wb") as f:
        f.write(data)


os.makedirs(OUT, exist_ok=True)
white, grey = (255, 255, 255), (225, 225, 225)
for name, colour in COLOURS.items():
    png("page-rect-%s.png" % name, 120, 170, white, colour, "rect")     # mangareader pages
    png("page-circle-%s.png" % name, 130, 180, white, colour, "circle")  # mangatown pages
covers = {101: "red", 102: "yellow", 103: "blue", 104: "green", 105: "orange", 106: "purple"}
for manga_id, name in covers.items():
    png("cover-%d.png" % manga_id, 90, 120, grey, COLOURS[name], "rect")
png("category.png", 80, 80, grey, (90, 90, 90), "circle")

#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that res/ holds gets the id that the
checked-in R classes give it, and every id that a layout names is declared in values."""
import glob, os, re, sys

base = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(base, "src/main/res")
ids = {}
for path in glob.glob(os.path.join(base, "src/main/java/**/R.java"), recursive=True):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+)\s*(?:=\s*(\w+))?;", line) or re.search(r"(\w+) = (\d+);", line)
        if kind and m and m.group(2):
            ids[(kind, m.group(1))] = int(m.group(2), 0)

have = set()
layout_ids = set()
for d in os.listdir(res):
    kind = d.split("-")[0]
    for f in glob.glob(os.path.join(res, d, "*")):
        name = os.path.basename(f).split(".")[0]
        if kind != "values":
            have.add((kind, name))
            if kind == "layout":
                layout_ids.update(re.findall(r"@\+id/(\w+)", open(f, encoding="utf-8").read()))
        elif name != "public":
            for t, n in re.findall(r'<(\w+)[^>]*?name="([\w.]+)"', open(f, encoding="utf-8").read()):
                t = {"item": "id", "declare-styleable": "styleable"}.get(t, t)
                have.add((t, n))
have |= {("id", n) for n in layout_ids}

out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- written by src/build/public.py -->", "<resources>"]
out += ['    <item type="id" name="%s"/>' % n for n in sorted(layout_ids)]
for kind, name in sorted(have):
    key = (kind, name.replace(".", "_"))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
out.append("</resources>")
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(out) + "\n")

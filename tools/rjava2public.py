#!/usr/bin/env python3
"""Derive aapt res/values/public.xml entries from committed R.java files.

Usage:
  rjava2public.py public  [-o OUT.xml] [--res RES_DIR] R.java [R.java ...]   (default: stdout)
                                                   # --res: only names that RES_DIR defines (aapt refuses
                                                   # a public name with no resource)
  rjava2public.py counts  R.java [R.java ...]
  rjava2public.py check   R.java [R.java ...]      # cross-file id collisions / type-id agreement
  rjava2public.py compare EXPECTED_R.java ACTUAL_R.java   # same (type,name)->id ? (e.g. vs aapt -J output)
  rjava2public.py dump    R.java [R.java ...] < "aapt dump resources X.apk" output
                                                   # every R.java id present in the built table with that name?
  rjava2public.py verify  X.apk R.java [R.java ...]  # same, runs "aapt dump resources" itself
                                                   # (aapt from $AAPT, default: aapt on PATH)

Both decimal (2131099744) and hex (0x7f060022) literals are accepted, with or
without 'final'. Style fields are written back with dots (Theme_App ->
Theme.App), because that is what the <style name=...> must be called.
'styleable' (int[] and attr indexes) is skipped: it is not a resource type.
Python 3 standard library only.
"""
import os
import re
import sys
from collections import OrderedDict

CLASS_RE = re.compile(r'\bclass\s+(\w+)\s*\{')
FIELD_RE = re.compile(r'\bint\s+(\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;')


def parse(path):
    """Return list of (type, name, id) in file order."""
    out = []
    depth_types = []  # stack of class names
    depth = 0
    with open(path, encoding='utf-8') as f:
        for line in f:
            m = CLASS_RE.search(line)
            if m:
                depth_types.append((depth, m.group(1)))
            for m2 in FIELD_RE.finditer(line):
                rtype = depth_types[-1][1] if depth_types else None
                if rtype in (None, 'R', 'styleable'):
                    continue
                out.append((rtype, m2.group(1), int(m2.group(2), 0)))
            for ch in line:
                if ch == '{':
                    depth += 1
                elif ch == '}':
                    depth -= 1
                    while depth_types and depth_types[-1][0] >= depth:
                        depth_types.pop()
    return out


def merged(paths):
    """Union of entries of several R.java files; raise on real collisions."""
    by_key, by_id, errors = OrderedDict(), {}, []
    for p in paths:
        for t, n, v in parse(p):
            k = (t, n)
            if k in by_key and by_key[k] != v:
                errors.append('%s/%s: 0x%08x vs 0x%08x (%s)' % (t, n, by_key[k], v, p))
            if v in by_id and by_id[v] != k:
                errors.append('id 0x%08x: %s/%s vs %s/%s (%s)' % (v, by_id[v][0], by_id[v][1], t, n, p))
            by_key.setdefault(k, v)
            by_id.setdefault(v, k)
    type_ids = {}
    for (t, n), v in by_key.items():
        type_ids.setdefault(t, set()).add((v >> 16) & 0xff)
    for t, s in type_ids.items():
        if len(s) > 1:
            errors.append('type %s has several type ids: %s' % (t, sorted(hex(x) for x in s)))
    owner = {}
    for t, s in type_ids.items():
        for tid in s:
            if tid in owner and owner[tid] != t:
                errors.append('type id 0x%02x used by %s and %s' % (tid, owner[tid], t))
            owner[tid] = t
    return by_key, errors


def res_name(rtype, field):
    """R field names are resource names with '.' (and '-', ':') turned into '_'.
    Styles are named with dots by convention (Theme.App -> Theme_App), so
    style fields are mapped back to dotted names; all other types keep '_'."""
    return field.replace('_', '.') if rtype == 'style' else field


VALUE_TAGS = {'string': 'string', 'plurals': 'plurals', 'color': 'color', 'style': 'style', 'dimen': 'dimen',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'integer': 'integer',
              'bool': 'bool', 'declare-styleable': None}


def defined(res_dir):
    """(type, R field name) of every resource a res folder defines."""
    import xml.etree.ElementTree as ET
    found = set()
    for sub in sorted(os.listdir(res_dir)):
        rtype = sub.split('-')[0]
        folder = os.path.join(res_dir, sub)
        for name in sorted(os.listdir(folder)):
            path = os.path.join(folder, name)
            if rtype == 'values':
                for el in ET.parse(path).getroot():
                    t = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                    if t and el.get('name'):
                        found.add((t, re.sub(r'[.:-]', '_', el.get('name'))))
            else:
                found.add((rtype, name.split('.')[0]))
                if rtype == 'layout':
                    for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                        found.add(('id', m.group(1)))
    return found


def cmd_public(paths):
    out = res = None
    while len(paths) >= 2 and paths[0] in ('-o', '--res'):
        if paths[0] == '-o':
            out = paths[1]
        else:
            res = defined(paths[1])
        paths = paths[2:]
    by_key, errors = merged(paths)
    if res is not None:
        by_key = OrderedDict((k, v) for k, v in by_key.items() if k in res)
    if errors:
        sys.stderr.write('\n'.join(errors) + '\n')
        return 1
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<!-- generated from R.java by rjava2public.py; do not edit -->',
             '<resources>']
    for (t, n), v in sorted(by_key.items(), key=lambda kv: kv[1]):
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, res_name(t, n), v))
    lines.append('</resources>')
    text = '\n'.join(lines) + '\n'
    if out is None:
        sys.stdout.write(text)
    else:
        os.makedirs(os.path.dirname(os.path.abspath(out)), exist_ok=True)
        with open(out, 'w', encoding='utf-8') as f:
            f.write(text)
    return 0


def cmd_counts(paths):
    total = 0
    for p in paths:
        entries = parse(p)
        per = OrderedDict()
        for t, n, v in entries:
            per.setdefault(t, []).append(v)
        print('%s: %d entries' % (p, len(entries)))
        for t, vs in per.items():
            tids = sorted({(v >> 16) & 0xff for v in vs})
            print('  %-9s %5d  type id %s  entries 0x%04x..0x%04x' % (
                t, len(vs), ','.join('0x%02x' % x for x in tids),
                min(v & 0xffff for v in vs), max(v & 0xffff for v in vs)))
        total += len(entries)
    if len(paths) > 1:
        by_key, errors = merged(paths)
        print('union: %d distinct (type,name); %d problems' % (len(by_key), len(errors)))
    return 0


def cmd_check(paths):
    sets = [{(t, n): v for t, n, v in parse(p)} for p in paths]
    by_key, errors = merged(paths)
    if len(sets) > 1:
        common_names = set(sets[0]).intersection(*sets[1:])
        ids = [set(s.values()) for s in sets]
        common_ids = ids[0].intersection(*ids[1:])
        print('names in all files: %d, ids in all files: %d' % (len(common_names), len(common_ids)))
        for k in sorted(common_names):
            print('  shared %s/%s = 0x%08x' % (k[0], k[1], sets[0][k]))
    for e in errors:
        print('PROBLEM ' + e)
    print('OK: one resource table can hold all of them' if not errors else 'COLLISIONS')
    return 1 if errors else 0


def cmd_compare(expected, actual):
    e = {(t, n): v for t, n, v in parse(expected)}
    a = {(t, n): v for t, n, v in parse(actual)}
    missing = [k for k in e if k not in a]
    differ = [k for k in e if k in a and a[k] != e[k]]
    extra = [k for k in a if k not in e]
    print('expected %d, actual %d, same %d, differ %d, missing %d, extra %d' % (
        len(e), len(a), len(e) - len(missing) - len(differ), len(differ), len(missing), len(extra)))
    for k in differ[:20]:
        print('  DIFFER %s/%s expected 0x%08x got 0x%08x' % (k[0], k[1], e[k], a[k]))
    for k in missing[:20]:
        print('  MISSING %s/%s' % k)
    return 1 if (missing or differ) else 0


DUMP_RE = re.compile(r'resource 0x([0-9a-fA-F]{8}) [\w.]+:(\w+)/([\w.-]+)')


def cmd_dump(paths, lines=None):
    built = {}
    for line in (sys.stdin if lines is None else lines):
        m = DUMP_RE.search(line)
        if m:
            # aapt dump prints real names (Theme.App); R.java has fields (Theme_App)
            built[(m.group(2), re.sub(r'[.-]', '_', m.group(3)))] = int(m.group(1), 16)
    by_key, _ = merged(paths)
    # an R.java entry that res/ does not define yet is absent from the table; a present one must keep its id
    bad = [(k, v) for k, v in by_key.items() if k in built and built[k] != v]
    present = sum(1 for k in by_key if k in built)
    print('R.java entries %d, in table %d, with the same id %d, wrong %d' % (
        len(by_key), present, present - len(bad), len(bad)))
    for (t, n), v in bad[:20]:
        got = built.get((t, n))
        print('  %s/%s want 0x%08x got %s' % (t, n, v, 'none' if got is None else '0x%08x' % got))
    return 1 if bad else 0


def cmd_verify(apk, paths):
    import subprocess
    aapt = os.environ.get('AAPT', 'aapt')
    out = subprocess.run([aapt, 'dump', 'resources', apk], check=True,
                         stdout=subprocess.PIPE, universal_newlines=True).stdout
    return cmd_dump(paths, out.splitlines())


def main(argv):
    if len(argv) < 3:
        sys.stderr.write(__doc__)
        return 2
    cmd, paths = argv[1], argv[2:]
    if cmd == 'public':
        return cmd_public(paths)
    if cmd == 'counts':
        return cmd_counts(paths)
    if cmd == 'check':
        return cmd_check(paths)
    if cmd == 'compare' and len(paths) == 2:
        return cmd_compare(*paths)
    if cmd == 'dump':
        return cmd_dump(paths)
    if cmd == 'verify' and len(paths) >= 2:
        return cmd_verify(paths[0], paths[1:])
    sys.stderr.write(__doc__)
    return 2


if __name__ == '__main__':
    sys.exit(main(sys.argv))

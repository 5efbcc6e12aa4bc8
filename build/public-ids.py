#!/usr/bin/env python3
"""Writes res/values/public.xml for the app's resources, so that aapt gives each resource that
res/ defines the number the code's tables hold (app/resources2/*.java and
net/welsarel/samfmobile/R.java): the generated R then equals the tables (R.id.x == ResourceIds.x).
Not pinned: AnimRes (type 0x01) and AttrRes (0x04). aapt v1 demands that attr be the first
type ("First type is not attr!"), so neither table's numbers can be kept; code reads those two
kinds through the generated R.
Usage: public-ids.py <java source root> <merged app res folder>"""
import os, re, sys, glob
src, res = sys.argv[1], sys.argv[2]
TABLES = {  # table class -> resource type
    'ResourceIds': 'id', 'StringResources': 'string', 'LayoutIds': 'layout', 'DrawableIds': 'drawable',
    'ColorRes': 'color', 'DimenRes': 'dimen', 'DimenIds': 'integer',
    'AnimatorRes': 'animator', 'ArrayRes': 'array', 'BoolRes': 'bool',
    'MenuIds': 'menu', 'NavGraphIds': 'navigation', 'StringIds': 'plurals'}
FIELD = re.compile(r'public static int (\w+)\s*=\s*(?:\(int\)\s*)?(0x[0-9a-fA-F]+|\d+)\s*;')
ids = {}
def load(path, rtype):
    for name, value in FIELD.findall(open(path, encoding='utf-8').read()):
        ids[(rtype, name)] = int(value, 0)
for table, rtype in TABLES.items():
    load(os.path.join(src, 'app/resources2', table + '.java'), rtype)
welsarel = open(os.path.join(src, 'net/welsarel/samfmobile/R.java'), encoding='utf-8').read()
for rtype, body in re.findall(r'class (\w+)\s*\{(.*?)\}', welsarel, re.S):
    for name, value in FIELD.findall(body):
        ids[(rtype, name)] = int(value, 0)

defined = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'plurals': 'plurals',
              'attr': 'attr'}
for f in glob.glob(os.path.join(res, 'values', '*.xml')):
    text = open(f, encoding='utf-8').read()
    for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
        if tag in VALUE_TAGS:
            defined.add((VALUE_TAGS[tag], name))
    for rtype, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
        defined.add((rtype, name))
    for name, rtype in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
        defined.add((rtype, name))
for d in os.listdir(res):
    rtype = d.split('-')[0]
    if rtype == 'values' or not os.path.isdir(os.path.join(res, d)):
        continue
    for f in os.listdir(os.path.join(res, d)):
        defined.add((rtype, f.split('.')[0]))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (rtype, name) in defined:
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (rtype, name, value))
out.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
print('public-ids.py: %d of %d table entries pinned' % (len(out) - 3, len(ids)))

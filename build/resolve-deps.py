#!/usr/bin/env python3
"""Computes the flat dependency closure that pom.xml lists (the highest version per group:artifact, with
pins), reading POMs from ~/.m2 and fetching missing ones with mvn dependency:get. Input: a file of
group:artifact:version lines, plus `pin g:a:v` and `skip g:a` lines. Prints g:a:v:packaging lines."""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
def pom_path(g, a, v): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
def fetch(gav):
    g, a, v = gav
    if os.path.exists(pom_path(g, a, v)): return True
    r = subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                       capture_output=True, text=True)
    return os.path.exists(pom_path(g, a, v))
def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((1, int(p), ''))
        else: out.append((0, 0, p))
    # release > prerelease
    return (out, 0 if re.search(r'alpha|beta|rc', v, re.I) else 1)
def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None
def load(g, a, v, depth=0):
    p = pom_path(g, a, v)
    if not os.path.exists(p): fetch((g, a, v))
    if not os.path.exists(p): return None
    root = ET.parse(p).getroot()
    props = {}
    mgmt = {}
    par = root.find(NS + 'parent')
    if par is not None and depth < 6:
        pg, pa, pv = text(par, 'groupId'), text(par, 'artifactId'), text(par, 'version')
        pr = load(pg, pa, pv, depth + 1)
        if pr:
            props.update(pr['props']); mgmt.update(pr['mgmt'])
        props['project.parent.version'] = pv
    props.update({'project.version': v, 'project.groupId': g, 'pom.version': v, 'version': v})
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    def sub(s):
        for _ in range(5):
            if s and '${' in s: s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            dg, da, dv = sub(text(d, 'groupId')), sub(text(d, 'artifactId')), sub(text(d, 'version'))
            if text(d, 'scope') == 'import' and dv:
                br = load(dg, da, dv, depth + 1)
                if br: mgmt.update(br['mgmt'])
            else: mgmt[(dg, da)] = dv
    deps = []
    ds = root.find(NS + 'dependencies')
    if ds is not None:
        for d in ds.findall(NS + 'dependency'):
            scope = text(d, 'scope') or 'compile'
            if scope not in ('compile', 'runtime') or text(d, 'optional') == 'true': continue
            dg, da = sub(text(d, 'groupId')), sub(text(d, 'artifactId'))
            dv = sub(text(d, 'version')) or mgmt.get((dg, da))
            if not dv: continue
            dv = dv.strip('[]()').split(',')[0]
            deps.append((dg, da, dv))
    return {'props': props, 'mgmt': mgmt, 'deps': deps, 'packaging': sub(text(root, 'packaging')) or 'jar'}
def main():
    tops, pins, skip = [], {}, set()
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if not line: continue
        if line.startswith('pin '): g, a, v = line[4:].split(':'); pins[(g, a)] = v
        elif line.startswith('skip '): skip.add(tuple(line[5:].split(':')[:2]))
        else: tops.append(tuple(line.split(':')))
    chosen = {}
    for g, a, v in tops: chosen[(g, a)] = pins.get((g, a), v)
    queue = list(chosen.items()); seen = set()
    while queue:
        todo = [(g, a, v) for (g, a), v in queue if (g, a, v) not in seen and not os.path.exists(pom_path(g, a, v))]
        with ThreadPoolExecutor(8) as ex: list(ex.map(fetch, todo))
        nq = []
        for (g, a), v in queue:
            if (g, a, v) in seen: continue
            seen.add((g, a, v))
            if chosen.get((g, a)) != v: continue
            info = load(g, a, v)
            if info is None: print(f'MISSING {g}:{a}:{v}', file=sys.stderr); continue
            for dg, da, dv in info['deps']:
                if (dg, da) in skip: continue
                dv = pins.get((dg, da), dv)
                cur = chosen.get((dg, da))
                if cur is None or ((dg, da) not in pins and vkey(dv) > vkey(cur)):
                    chosen[(dg, da)] = dv; nq.append(((dg, da), dv))
        queue = nq
    for (g, a), v in sorted(chosen.items()):
        info = load(g, a, v)
        pk = info['packaging'] if info else '?'
        print(f'{g}:{a}:{v}:{pk}')
main()

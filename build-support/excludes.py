#!/usr/bin/env python3
"""Rewrites the pom's list of sources left out of the build (between the BEGIN/END excluded
markers): compiles src/main/java + stubs (+ R), leaves out every file with an error, and repeats
until the rest compiles; then the same for src/test/java against it. Whole directories whose
files are all left out become one pattern. Each round's errors go to target/excludes-errors.txt.  Run from the project root:
    python3 build-support/excludes.py
"""
import os
import re
import shutil
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)


def java_files(*dirs):
    out = []
    for base in dirs:
        for r, _, fs in os.walk(base):
            out += [os.path.join(r, f) for f in fs if f.endswith('.java')]
    return sorted(out)


def compile_loop(srcs, cp, out):
    left_out = set()
    while True:
        cur = [s for s in srcs if s not in left_out]
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        with open(out + '.args', 'w') as fh:
            fh.write('\n'.join(cur))
        p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '1000000', '--release', '17', '-proc:none',
                            '-encoding', 'UTF-8', '-d', out, '-cp', cp, '@' + out + '.args'],
                           capture_output=True, text=True)
        with open('target/excludes-errors.txt', 'a') as log:
            log.write(f'=== round: {len(cur)} files\n' + p.stderr)
        bad = {os.path.relpath(m) for m in re.findall(r'^(\S.*?\.java):\d+: error:', p.stderr, re.M)}
        print(f'  {len(cur)} files, {len(bad)} with errors', flush=True)
        if not bad:
            return left_out
        if any(b.startswith('target/') for b in bad) or not bad - left_out and p.returncode:
            sys.exit(p.stderr)
        left_out |= bad


def patterns(left_out, roots):
    """relative-to-source-root patterns; a directory wholly left out becomes dir/**"""
    rel = {}
    for f in left_out:
        for r in roots:
            if f.startswith(r + '/'):
                rel[f] = (r, f[len(r) + 1:])
    pats = set()
    for f, (r, p) in rel.items():
        parts = p.split('/')
        best = p
        for i in range(1, len(parts)):
            d = os.path.join(r, *parts[:i])
            if all(x in left_out for x in java_files(d)):
                best = '/'.join(parts[:i]) + '/**'
                break
        pats.add(best)
    return sorted(pats)


def main():
    subprocess.run(['mvn', '-q', 'generate-sources', 'dependency:build-classpath',
                    '-Dmdep.outputFile=target/classpath.txt'], check=True)
    cp = open('target/classpath.txt').read().strip() + os.pathsep + 'target/classes'
    open('target/excludes-errors.txt', 'w').close()
    tmp = tempfile.mkdtemp()
    roots = ['src/main/java', 'stubs']
    print('main:')
    srcs = java_files(*roots, 'target/generated-sources/r')
    main_out = compile_loop(srcs, cp, tmp + '/main')
    print('test:')
    test_out = compile_loop(java_files('src/test/java'), cp + os.pathsep + tmp + '/main', tmp + '/test')
    pom = open('pom.xml').read()
    for tag, pats in (('excludes', patterns(main_out, roots)), ('testExcludes', patterns(test_out, ['src/test/java']))):
        block = ''.join(f'            <exclude>{p}</exclude>\n' for p in pats)
        pom = re.sub(rf'(<!-- BEGIN {tag} -->\n).*?([ \t]*<!-- END {tag} -->)',
                     lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
        print(f'{tag}: {len(pats)} patterns')
    open('pom.xml', 'w').write(pom)
    shutil.rmtree(tmp, ignore_errors=True)


if __name__ == '__main__':
    main()

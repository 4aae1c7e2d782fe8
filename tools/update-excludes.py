#!/usr/bin/env python3
"""Rewrites the pom's list of files that do not compile yet.

Compiles every source under src/main/java with the pom's classpath, drops the files javac
reports errors in, and compiles again until what is left compiles cleanly; the dropped files
become the pom's <excludes>. Run it from the project's root after ../shared/fullbuild (which
writes target/fullbuild/classpath.txt).
"""
import os, re, subprocess, sys, tempfile

ROOT = 'src/main/java/'
classpath = open('target/fullbuild/classpath.txt').read().strip()
sources = sorted(os.path.join(d, f)[len(ROOT):] for d, _, fs in os.walk(ROOT) for f in fs if f.endswith('.java'))
left = set(sources)
error = re.compile(r'^' + re.escape(ROOT) + r'(\S+\.java):\d+: error:', re.M)
while True:
    left = {s for s in left if os.path.exists(ROOT + s)}
    with tempfile.TemporaryDirectory() as out:
        listing = os.path.join(out, 'sources.txt')
        with open(listing, 'w') as f:
            f.write('\n'.join(ROOT + s for s in sorted(left)))
        run = subprocess.run(['javac', '-d', out, '-cp', classpath, '-encoding', 'UTF-8', '-nowarn',
                              '-Xmaxerrs', '1000000', '-J-Xmx6g', '@' + listing],
                             capture_output=True, text=True)
    failing = set(error.findall(run.stdout + run.stderr))
    print('%d files compile, %d fail' % (len(left), len(failing)), file=sys.stderr)
    if run.returncode == 0:
        break
    if not failing:
        # A file that went away while javac read the list: list again and retry.
        if re.search(r'error: (file not found|error reading)', run.stdout + run.stderr):
            continue
        sys.exit(run.stdout + run.stderr)
    left -= failing
excluded = [s for s in sources if s not in left and os.path.exists(ROOT + s)]
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % s for s in excluded)
pom = re.sub(r'(<!-- EXCLUDES -->\n).*?(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d of %d files compile; %d left out' % (len(left), len(sources), len(excluded)))

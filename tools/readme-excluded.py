#!/usr/bin/env python3
"""Rewrites the README's list of files left out of the build from excluded-sources.txt."""
import collections, re
groups = collections.OrderedDict()
for line in open('excluded-sources.txt'):
    if not line.strip() or line.startswith('#'):
        continue
    path, _, reason = line.partition('#')
    groups.setdefault(reason.strip(), []).append(path.strip())
body = ''.join(f'\n**{reason}**: ' + ', '.join(f'`{p}`' for p in paths) + '\n' for reason, paths in groups.items())
readme = open('README.md').read()
start, end = '<!-- excluded:start -->', '<!-- excluded:end -->'
readme = re.sub(re.escape(start) + '.*' + re.escape(end), lambda _: start + '\n' + body + end, readme, flags=re.S)
open('README.md', 'w').write(readme)

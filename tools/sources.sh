#!/bin/bash
# Gathers the sources that the build compiles into target/app-src: src/main/java and stubs/, less
# every file that excluded-sources.txt names (one path under src/main/java a line, then its reason).
set -e
cd "$(dirname "$0")/.."
out=target/app-src
rm -rf $out; mkdir -p $out
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > target/all-sources.txt
sed -e 's/#.*//' -e 's/[[:space:]].*//' -e '/^$/d' excluded-sources.txt | sort > target/excluded.txt
for f in $(sed 's/[[:space:]].*//' target/excluded.txt); do
  [ -f "src/main/java/$f" ] || { echo "excluded-sources.txt names a missing file: $f" >&2; exit 1; }
done
comm -23 target/all-sources.txt target/excluded.txt | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"; cp "src/main/java/$f" "$out/$f"
done
# stubs/shadows/ holds Robolectric shadows, compiled with the tests only (pom.xml).
[ -d stubs ] && cp -r stubs/. $out/ && rm -rf $out/shadows
exit 0

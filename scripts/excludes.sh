#!/bin/bash
# Rewrites pom.xml's exclusion list: compiles src/main/java (with R from target/generated-sources/r) and
# leaves out, round by round, each file javac reports an error in, until the rest compiles.
# Run `mvn -q generate-sources` first. Prints the files it leaves out.
set -e
cd "$(dirname "$0")/.."
T=target/excludes && rm -rf $T && mkdir -p $T/out
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
cp="$(cat target/cp.txt):$(ls target/aar-x/*/classes.jar | tr '\n' ':')"
find src/main/java -name '*.java' | sort > $T/all
cp $T/all $T/ok
while :; do
  rm -rf $T/out/* 
  javac -nowarn -Xmaxerrs 100000 -proc:none -implicit:none -sourcepath "" -d $T/out -cp "$cp" \
    $(find target/generated-sources/r -name '*.java') @$T/ok > $T/log 2>&1 && break
  grep -oE '^src/main/java/[^:]+\.java' $T/log | sort -u > $T/bad
  [ -s $T/bad ] || { cat $T/log; exit 1; }
  comm -23 $T/ok $T/bad > $T/ok2 && mv $T/ok2 $T/ok
done
comm -23 $T/all $T/ok | sed 's#^src/main/java/##' > $T/excluded
python3 - $T/excluded <<'PY'
import re, sys
ex = [l.strip() for l in open(sys.argv[1]) if l.strip()]
body = "".join(f"            <exclude>{e}</exclude>\n" for e in ex)
p = open("pom.xml").read()
p = re.sub(r"(<excludes>\n)(.*?)(\s*</excludes>)", lambda m: m.group(1) + body.rstrip("\n") + m.group(3), p, flags=re.S)
open("pom.xml", "w").write(p)
PY
wc -l < $T/excluded

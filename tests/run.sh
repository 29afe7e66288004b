#!/usr/bin/env bash
# Builds everything and runs all tests: the plain-Java ones with Surefire, then the
# platform tests inside the assembled workbench (under Xvfb when there is no display).
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
[ -n "${SKIP_BUILD:-}" ] || mvn -B install
out=tests/platform/target/platform-tests.log
ws=tests/platform/target/workspace
rm -rf "$ws"
run=(env SKIP_BUILD=1 APP=com.fenrenix.tests.app WORKSPACE="$PWD/$ws"
	EXTRA="$(ls "$PWD"/tests/platform/target/com.fenrenix.tests-*.jar "$PWD"/tests/platform/target/plugins/*.jar | tr '\n' ' ')"
	timeout 1500 platform/start.sh)
if [ -z "${DISPLAY:-}" ]; then run=(xvfb-run -a -s "-screen 0 1400x900x24" "${run[@]}"); fi
"${run[@]}" 2>&1 | tee "$out" | grep -v '^!\|^$' || true
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$out" | tail -n 1)
[ -n "$summary" ] || { echo "the platform tests did not run"; exit 1; }
echo "$summary"
case "$summary" in *" 0 failed") exit 0 ;; *) exit 1 ;; esac

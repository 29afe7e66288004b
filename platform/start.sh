#!/usr/bin/env bash
# Builds the project, assembles the Eclipse workbench from the Maven artifacts in
# platform/target/plugins plus the project's bundles, and starts it on $DISPLAY.
#   platform/start.sh                 the IDE, workspace platform/target/workspace
#   APP=<application id> EXTRA="<jar or folder> ..." platform/start.sh   another application
#                                     (the platform tests use this), extra bundles installed too
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
[ -n "${SKIP_BUILD:-}" ] || mvn -B -q install -DskipTests
target=$PWD/platform/target
plugins=$target/plugins
conf=${CONF:-$target/configuration${APP:+-test}}
ws=${WORKSPACE:-$target/workspace}
rm -rf "$conf" && mkdir -p "$conf" "$ws"
osgi=$(ls "$plugins"/org.eclipse.osgi-*.jar)
# the usual launcher: it starts the framework, and ends the JVM once the application returns
launcher=$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)
# the charsets are found by Charset.forName only on the JVM class path; the system bundle exports them
# (osgi.frameworkParentClassloader=app lets the framework see that class path)
charset=$(ls "$PWD"/com.fenrenix.os2200.charset/target/com.fenrenix.os2200.charset-*.jar | grep -v sources)
bundles=()
for jar in "$plugins"/*.jar ${EXTRA:-}; do
	case "$jar" in "$osgi"|"$launcher") continue ;; esac
	bsn=$(python3 - "$jar" <<'PY'
import sys, zipfile, os, re
p = sys.argv[1]
m = open(os.path.join(p, 'META-INF/MANIFEST.MF')).read() if os.path.isdir(p) else zipfile.ZipFile(p).read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
b = re.search(r'^Bundle-SymbolicName:\s*([^;\s]+)', m, re.M)
print(b.group(1) if b else '')
PY
)
	case "$bsn" in
	'') continue ;;
	org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) level='@2:start' ;;
	org.eclipse.core.runtime) level='@start' ;;
	*) level='' ;;
	esac
	bundles+=("reference:file:$(readlink -f "$jar")$level")
done
{
	echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	# the launcher would otherwise take platform/target/configuration as a parent of this one and
	# leave out of this area the bundle content already extracted there
	echo "osgi.configuration.cascaded=false"
	echo "org.osgi.framework.system.packages.extra=com.fenrenix.os2200.charset"
	echo "eclipse.application=${APP:-org.eclipse.ui.ide.workbench}"
	echo "osgi.instance.area=file:$ws"
} > "$conf/config.ini"
exec "$JAVA_HOME/bin/java" -Dosgi.framework="file:$osgi" -Dosgi.frameworkParentClassloader=app ${JVM_ARGS:-} \
	-cp "$launcher:$charset" org.eclipse.equinox.launcher.Main \
	-configuration "$conf" -data "$ws" -consoleLog -clean "$@"

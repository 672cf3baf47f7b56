#!/usr/bin/env bash
# Builds the search plug-in, the stand-in bundle (stubs/) and the test fragment, puts them into an
# Eclipse 4.34 runtime taken from Maven Central and starts the IDE workbench on it.
#   ./run.sh        start the workbench (workspace: target/runtime/workspace)
#   ./run.sh test   run the tests inside the workbench (fresh workspace); exits non-zero on a failure
# Without a display, prefix it with: xvfb-run -a -s "-screen 0 1600x1400x24"
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}

mvn -q -B package
rt=$PWD/target/runtime
rm -rf "$rt/plugins" "$rt/configuration"
mkdir -p "$rt/plugins" "$rt/configuration" target/wrap

bsn() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; }

# Plain jars that the platform needs at run time are wrapped into bundles with the bnd CLI.
wrap() { # jar-prefix bundle-name export-version
    local in out; in=$(ls target/jars/"$1"-*.jar); out=target/wrap/$2.jar
    if [ ! -f "$out" ]; then
        printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' "$3" > target/wrap/$2.bnd
        java -jar target/tools/biz.aQute.bnd-7.1.0.jar wrap -p target/wrap/$2.bnd -b "$2" -v "$3" -o "$out" "$in" >/dev/null
    fi
    cp "$out" "$rt/plugins/"
}
wrap batik-css org.apache.batik.css 1.17.0
wrap batik-util org.apache.batik.util 1.17.0
wrap batik-i18n org.apache.batik.i18n 1.17.0
wrap batik-constants org.apache.batik.constants 1.17.0
wrap xmlgraphics-commons org.apache.xmlgraphics 2.9.0
wrap xml-apis-ext org.w3c.css.sac 1.3.0
wrap commons-jxpath org.apache.commons.jxpath 1.3.0

jars=(target/jars/*.jar)
[ "$mode" = test ] && jars+=(tests/target/*.jar)
for j in "${jars[@]}"; do
    name=$(bsn "$j")
    [ -n "$name" ] && [ ! -f "$rt/plugins/$name.jar" ] && cp "$j" "$rt/plugins/"
done

bundles=""
for j in "$rt"/plugins/*.jar; do
    case "$(bsn "$j")" in
        org.eclipse.osgi) framework=$j; continue ;;
        org.eclipse.equinox.launcher) launcher=$j; continue ;;
        org.apache.felix.scr|org.eclipse.equinox.common) level=@2:start ;;
        org.eclipse.equinox.event) level=@2:start ;;
        org.eclipse.core.runtime) level=@start ;;
        *) level="" ;;
    esac
    bundles+="${bundles:+,}reference:file:$j$level"
done

cat > "$rt/configuration/config.ini" <<EOF
osgi.framework=file:$framework
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.pluginCustomization=$PWD/plugin_customization.ini
EOF

launch() { # workspace [time limit]
    timeout "${2:-0}" java -cp "$launcher" org.eclipse.equinox.launcher.Main -configuration "$rt/configuration" -data "$1" -consoleLog
}
[ "$mode" != test ] && { launch "$rt/workspace"; exit; }

rm -rf "$rt/test-workspace"
set +e
launch "$rt/test-workspace" 1800 2>&1 | tee target/test.log
rc=${PIPESTATUS[0]}
# The runner's closing line, repeated last since the workbench may log more while it shuts down.
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' target/test.log | tail -n 1)
echo "${summary:-0 passed, 0 failed (the test runner did not finish)}"
[ -n "$summary" ] || rc=1
exit "$rc"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path (target/classes),
# links the app's and the AARs' resources with Debian's aapt into R classes and target/app.ap_,
# tells Robolectric where they are, and makes the stand-in server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aars $T/generated-sources/r && mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # This aapt reads the AARs' resources after three rewrites.
  find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in androidx.cardview|androidx.recyclerview|androidx.test.core) ;; *) pkgs+=("$p") ;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_
# The project holds its own R for these packages.
rm -rf $T/generated-sources/r/androidx/cardview $T/generated-sources/r/androidx/recyclerview $T/generated-sources/r/androidx/test/core
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(realpath $T)/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.gartavik.users
P
if [ ! -f $T/standin/trust.p12 ]; then
  mkdir -p $T/standin
  san=$(tr -s ' \t' '\n' < stubs/hosts | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -dname CN=standin -ext "SAN=$san" -validity 3650 \
    -storetype PKCS12 -keystore $T/standin/server.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore $T/standin/server.p12 -storepass changeit -file $T/standin/server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file $T/standin/server.cer -storetype PKCS12 -keystore $T/standin/trust.p12 -storepass changeit >/dev/null 2>&1
fi

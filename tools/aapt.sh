#!/bin/bash
# Unpacks each AAR (its classes.jar into target/classes), then links the app's resources with every
# AAR's resources: R.java for the app and each library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools $t/classes
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes; }
done
args=(); pkgs=()
for d in $t/aar/*/; do
  if [ -d "$d/res" ]; then
    # Debian's aapt predates the short <id name=".."/> form of the AndroidX resource files.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E -e '/<attr name="android:lStar"\/>/d' -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# Debian's framework-res (API 29) predates the microphone foreground service type: aapt links the
# manifest without it, while Robolectric reads the whole manifest (test_config below).
mkdir -p $t/aapt-manifest; sed 's/|microphone"/"/' src/main/AndroidManifest.xml > $t/aapt-manifest/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $t/aapt-manifest/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quarero.screenrecorder
EOT

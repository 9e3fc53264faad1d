#!/bin/sh
# The resource step of the app module: compiles the app's res/ and each AAR's res/ with Debian's
# aapt2, links them against the platform's framework-res.apk into target/app.ap_, and writes R for
# the app and for every AAR's package. The stable-ids file keeps the ids that the original build
# gave the resources its minified code named by number.
set -e
cd "$(dirname "$0")"
out=target/aapt
aars=../libs/target/aar
rm -rf "$out"
mkdir -p "$out" target/generated-sources/r
libs=""
pkgs=""
for d in "$aars"/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$out/$n.zip"
    libs="$libs -R $out/$n.zip"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt2 compile --dir ../src/main/res -o "$out/app.zip"
aapt2 link -o target/app.ap_ -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  --manifest ../src/main/AndroidManifest.xml --java target/generated-sources/r --auto-add-overlay \
  $libs "$out/app.zip" --stable-ids ../src/main/stable-ids.txt --extra-packages "${pkgs#:}" \
  --no-version-vectors

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes where javac and surefire
# see them, and makes every R class with one aapt run over the app's and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
res_args=(-S src/main/res)
packages=com.dallavan.account:com.dallavan.appoint:com.dallavan.baselib:com.dallavan.evaluate:com.dallavan.health_info
packages=$packages:com.dallavan.health_tool:com.dallavan.navigation_in:com.dallavan.navigation_out:com.dallavan.pay
packages=$packages:com.dallavan.queue:com.dallavan.report
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $T/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$packages"

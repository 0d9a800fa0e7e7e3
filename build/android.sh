#!/usr/bin/env bash
# Android build steps Maven lacks: unpack the support-library AARs, make R and the resource
# table with Debian's aapt, and build the native stand-ins of stubs/native/.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes.jar onto the class path, res/ kept for aapt
mkdir -p $T/aar $T/classes $T/test-extra-classes
unpack() { # aar-file dest-classes
  local name; name=$(basename "$1" .aar)
  if [ ! -d "$T/aar/$name" ] || [ "$1" -nt "$T/aar/$name" ]; then
    rm -rf "$T/aar/$name"; mkdir -p "$T/aar/$name"
    unzip -q -o "$1" -d "$T/aar/$name"
    [ -f "$T/aar/$name/classes.jar" ] && unzip -q -o "$T/aar/$name/classes.jar" -d "$2"
  fi
  return 0
}
for a in $T/aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-extra-classes; done

# 2. Resources: the app's res first, then each library's; R for the app, the IM module and each library
RES=(-S src/main/res)
PKGS=com.garnetia.imsdk
for d in $T/aars/*.aar; do
  name=$(basename "$d" .aar); dir=$T/aar/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$pkg"
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I $FRAMEWORK \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/app.ap_

# 3. Native stand-ins: stubs/native/<Lib>/*.c -> target/native/lib<Lib>.so
mkdir -p $T/native
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for lib in stubs/native/*/; do
  [ -d "$lib" ] || continue
  name=$(basename "$lib")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$name.so" "$lib"*.c -lm
done

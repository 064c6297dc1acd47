#!/bin/bash
# Unpacks each AAR's classes onto the classpath and builds, with aapt, the resource table that
# Robolectric reads (target/resources.ap_) and the libraries' R classes (target/gen).
set -e
target=$1
base=$(dirname "$target")
cd "$target"
mkdir -p classes gen aar
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
    [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
    # what Debian's aapt does not take: <id> tags, formats given again to framework attrs, ids named before they are made
    sed -i -E -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$d"/res/values*/*.xml 2>/dev/null || true
    sed -i 's#"@id/#"@+id/#g' "$d"/res/layout*/*.xml 2>/dev/null || true
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
python3 "$base/src/build/public.py" "$base"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
rm -f gen/com/bralavan/draw/R.java

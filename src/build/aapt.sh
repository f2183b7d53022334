#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied to $1 (*.aar), put their
# classes into $2/classes, and compile src/main/res + every AAR's res/ with
# Debian's aapt (v1) into $2/resources.ap_ plus library R.java files in
# $2/generated-sources/aapt. The app's own R.java is the committed one (ids
# pinned by src/main/res/values/public.xml), so aapt's copy is deleted.
set -euo pipefail
aars=$1 out=$2
gen=$out/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen" "$out/classes"

res=(-S src/main/res)          # the first -S wins over later ones
pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand, and API 29's
    # framework-res has no android:lStar (API 31, used by core's
    # ColorStateListItem styleable): swap in a local attr whose R field is
    # still named ColorStateListItem_android_lStar.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then   # library has resources -> needs an R class
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$out/resources.ap_"

rm "$gen/com/example/myapplication/R.java"

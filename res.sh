#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) after the AARs are copied to target/aars. It puts each AAR's classes on the
# class path (target/classes) and links the app's resources with every AAR's in one aapt run: the resource apk
# that Robolectric loads (target/torlevel.ap_) and an R class for each library package.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes
res=() pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt v1 wants ids as items and knows no android:lStar (API 31).
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g; /"android:lStar"/d' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F torlevel.ap_
# The app's R is the one in src/main/java: aapt must have given its resources the same ids.
app=generated-sources/r/kr/belvirex/torlevel/R.java
grep -o '[A-Za-z_]* = 0x[0-9a-f]*' ../src/main/java/kr/belvirex/torlevel/R.java | while read -r name _ id; do
  grep -q "int $name=$id;" "$app" || { echo "res.sh: aapt gave $name another id than R.java's $id" >&2; exit 1; }
done
rm "$app"

#!/bin/sh
# Makes the files the download server stand-in (DownloadServer.kt) serves, at build time: the on-device model
# (a small file of the model's name, the stand-in localai library reads no weights) and one offline speech pack
# for the app's languages (the model files the sherpa-onnx stand-in checks for), with the pack catalogue that
# names each file's size and SHA-256.  Usage: files.sh <output directory>
set -e
out=${1:-target/downloads}
mkdir -p "$out/ai" "$out/speech/multi-1"
model="$out/ai/qwen2.5-1.5b-instruct-q4_k_m.gguf"
{ printf 'GGUF'; yes 'localai stand-in model' | head -c 6000000; } > "$model"
cd "$out/speech/multi-1"
for f in encoder decoder joiner; do yes "sherpa-onnx stand-in $f" | head -c 1500000 > "$f.onnx"; done
yes 'token' | head -c 20000 > tokens.txt
entry() { printf '{"name": "%s", "size": %s, "sha256": "%s", "url": "multi-1/%s"}' "$1" "$(wc -c < "$1")" "$(sha256sum "$1" | cut -d' ' -f1)" "$1"; }
cat > ../packs.json <<JSON
{"packs": [{"id": "multi", "version": "1", "engine": "transducer", "languages": ["de", "en", "fr", "es"],
  "hotwordsScore": 1.5, "model": {"encoder": "encoder.onnx", "decoder": "decoder.onnx", "joiner": "joiner.onnx", "tokens": "tokens.txt"},
  "files": [$(entry encoder.onnx), $(entry decoder.onnx), $(entry joiner.onnx), $(entry tokens.txt)]}]}
JSON

#!/usr/bin/env python3
"""Local stand-in for the cloud speech providers WakeNote's TTS engines call (service/alert/tts).

Serves, on 127.0.0.1, the endpoints of Xunfei (/v1/service/v1/tts), Baidu (/oauth/2.0/token and
/text2audio), Aliyun (CreateToken at / and /stream/v1/tts), Tencent Cloud (TextToVoice at /) and an
OpenAI-compatible /v1/audio/speech. It checks what each provider checks of a request (Xunfei's
checksum, the token Baidu/Aliyun issued, the Aliyun and TC3-HMAC-SHA256 signatures, the bearer key)
and answers errors in each provider's JSON shape; a valid request gets the text spoken by espeak-ng
(WAV; Tencent's as base64 in its JSON). Credentials it accepts are the constants below.

Start: python3 stubs/tts_stub.py [--port N]   (0 = any free port; prints "listening on http://127.0.0.1:N")
Point the app at it with the JVM system property wakenote.tts.endpoint=http://127.0.0.1:N
"""
import argparse, base64, hashlib, hmac, json, subprocess, time, urllib.parse, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

APP_ID, API_KEY, API_SECRET, APP_KEY = "stub-app", "stub-key", "stub-secret", "stub-appkey"
TENCENT_HOST = "tts.tencentcloudapi.com"
tokens = set()


def speak(text):
    return subprocess.run(["espeak-ng", "-v", "cmn", "--stdout", text], capture_output=True, check=True).stdout


def pop_encode(s):
    return urllib.parse.quote(s, safe="-_.~")


def hmac_sha256(key, msg):
    return hmac.new(key, msg.encode(), hashlib.sha256).digest()


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def audio(self, text):
        self.reply(200, speak(text), "audio/wav")

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        if url.path == "/oauth/2.0/token":  # Baidu OAuth client_credentials
            if params.get("client_id") != API_KEY or params.get("client_secret") != API_SECRET:
                return self.reply(401, {"error": "invalid_client", "error_description": "Client authentication failed"})
            tokens.add(token := "24." + uuid.uuid4().hex)
            return self.reply(200, {"access_token": token, "expires_in": 2592000})
        if url.path == "/" and params.get("Action") == "CreateToken":  # Aliyun POP, signature v1
            sig = params.pop("Signature", "")
            canonical = "&".join(f"{pop_encode(k)}={pop_encode(v)}" for k, v in sorted(params.items()))
            to_sign = "GET&%2F&" + pop_encode(canonical)
            expected = base64.b64encode(hmac.new((API_SECRET + "&").encode(), to_sign.encode(), hashlib.sha1).digest()).decode()
            if params.get("AccessKeyId") != API_KEY:
                return self.reply(404, {"Code": "InvalidAccessKeyId.NotFound", "Message": "Specified access key is not found."})
            if not hmac.compare_digest(sig, expected):
                return self.reply(400, {"Code": "SignatureDoesNotMatch",
                                        "Message": "Specified signature is not matched with our calculation."})
            tokens.add(token := uuid.uuid4().hex)
            return self.reply(200, {"Token": {"Id": token, "ExpireTime": int(time.time()) + 86400}, "ErrMsg": ""})
        self.reply(404, {"error": {"message": "not found: " + url.path}})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        path, headers = urllib.parse.urlsplit(self.path).path, self.headers
        if path == "/v1/service/v1/tts":  # Xunfei WebAPI: X-CheckSum = md5(apiKey + X-CurTime + X-Param)
            cur, param = headers.get("X-CurTime", ""), headers.get("X-Param", "")
            checksum = hashlib.md5((API_KEY + cur + param).encode()).hexdigest()
            if headers.get("X-Appid") != APP_ID or headers.get("X-CheckSum") != checksum:
                return self.reply(200, {"code": "10105", "desc": "illegal access|illegal X-CheckSum", "data": "", "sid": ""}, "text/plain")
            if not cur.isdigit() or abs(time.time() - int(cur)) > 300:
                return self.reply(200, {"code": "10105", "desc": "illegal access|illegal X-CurTime", "data": "", "sid": ""}, "text/plain")
            return self.audio(urllib.parse.parse_qs(body.decode()).get("text", [""])[0])
        if path == "/text2audio":  # Baidu: tex is URL-encoded twice, tok must be one we issued
            form = urllib.parse.parse_qs(body.decode())
            if form.get("tok", [""])[0] not in tokens:
                return self.reply(200, {"err_no": 502, "err_msg": "access token invalid or no longer valid", "idx": 1})
            return self.audio(urllib.parse.unquote(form.get("tex", [""])[0]))
        if path == "/stream/v1/tts":  # Aliyun NLS: token from CreateToken, appkey of the project
            req = json.loads(body or b"{}")
            if req.get("token") not in tokens:
                return self.reply(400, {"status": 40000001, "message": f"Gateway:ACCESS_DENIED:The token '{req.get('token')}' is invalid!"})
            if req.get("appkey") != APP_KEY:
                return self.reply(400, {"status": 40020105, "message": "Meta:APPKEY_NOT_EXIST:Appkey not exist!"})
            return self.audio(req.get("text", ""))
        if path == "/" and headers.get("X-TC-Action") == "TextToVoice":
            return self.tencent(body)
        if path.endswith("/audio/speech"):  # OpenAI-compatible: Bearer key
            if headers.get("Authorization") != "Bearer " + API_KEY:
                return self.reply(401, {"error": {"message": "Incorrect API key provided.", "type": "invalid_request_error",
                                                  "code": "invalid_api_key"}})
            return self.audio(json.loads(body).get("input", ""))
        self.reply(404, {"error": {"message": "not found: " + path}})

    def tencent(self, body):  # TC3-HMAC-SHA256 over content-type;host, scope date/tts/tc3_request
        headers, rid = self.headers, str(uuid.uuid4())
        err = lambda code, msg: self.reply(200, {"Response": {"Error": {"Code": code, "Message": msg}, "RequestId": rid}})
        try:
            cred, signed, sig = [p.split("=", 1)[1] for p in headers.get("Authorization", "").split(" ", 1)[1].split(", ")]
            secret_id, date, service, _ = cred.split("/")
        except (IndexError, ValueError):
            return err("AuthFailure.InvalidAuthorization", "Authorization is invalid.")
        ts = headers.get("X-TC-Timestamp", "0")
        if secret_id != API_KEY:
            return err("AuthFailure.SecretIdNotFound", "The SecretId is not found, please ensure that your SecretId is correct.")
        if abs(time.time() - int(ts)) > 300:
            return err("AuthFailure.SignatureExpire", "The timestamp is out of range.")
        canonical = (f"POST\n/\n\ncontent-type:{headers.get('Content-Type')}\nhost:{TENCENT_HOST}\n\n{signed}\n"
                     + hashlib.sha256(body).hexdigest())
        to_sign = f"TC3-HMAC-SHA256\n{ts}\n{date}/{service}/tc3_request\n" + hashlib.sha256(canonical.encode()).hexdigest()
        key = hmac_sha256(hmac_sha256(hmac_sha256(("TC3" + API_SECRET).encode(), date), service), "tc3_request")
        if signed != "content-type;host" or not hmac.compare_digest(sig, hmac.new(key, to_sign.encode(), hashlib.sha256).hexdigest()):
            return err("AuthFailure.SignatureFailure", "The provided credentials could not be validated. Please check your signature is correct.")
        audio = base64.b64encode(speak(json.loads(body).get("Text", ""))).decode()
        self.reply(200, {"Response": {"Audio": audio, "SessionId": json.loads(body).get("SessionId", ""), "RequestId": rid}})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8765)
    server = ThreadingHTTPServer(("127.0.0.1", ap.parse_args().port), Handler)
    print(f"listening on http://127.0.0.1:{server.server_port}", flush=True)
    server.serve_forever()

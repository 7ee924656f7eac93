"""Stand-in for the mentoring server that the app calls at http://mentoring.example/api/.

That server can't be had here, so this small one serves the same calls from users kept in
memory, seeded from users.json beside it. The app's URLs stay as written: the JVM's proxy
settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT) send them here.

Usage: python3 stubs/server.py [PORT]   (default 18080)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "users.json"), encoding="utf-8") as f:
    DATA = json.load(f)
MATERIES = DATA["materies"]
USERS = DATA["users"]
# Every rating a user has received; the seed rating counts as the first.
RATINGS = {(u["id"], t): [u["rating_" + t]] for u in USERS for t in ("mentor", "student")}


def public(user):
    shown = {k: v for k, v in user.items() if k != "pass"}
    for t in ("mentor", "student"):
        received = RATINGS[(user["id"], t)]
        shown["rating_" + t] = int(sum(received) / len(received) + 0.5)
    return shown


def login(q):
    for u in USERS:
        if u["alias"] == q.get("alias") and u["pass"] == q.get("pass"):
            return 200, [{"user_id": u["id"], "user_avatar": u["avatar"]}]
    return 200, [{"user_id": "", "user_avatar": ""}]


def register(q):
    fields = ("alias", "pass", "name", "surname", "email", "city")
    if any(not q.get(k) for k in fields):
        return 400, [{"error": "missing field"}]
    if any(u["alias"] == q["alias"] for u in USERS):
        return 200, [{"user_id": ""}]
    user = {k: q[k] for k in fields}
    user.update(id=str(max(int(u["id"]) for u in USERS) + 1), description="", avatar="d_avatar.png",
                materies_mentor="", materies_student="", mentor=q.get("mentor", "0"), student=q.get("student", "0"),
                rating_mentor=0, rating_student=0)
    USERS.append(user)
    RATINGS[(user["id"], "mentor")] = [0]
    RATINGS[(user["id"], "student")] = [0]
    return 200, [{"user_id": user["id"]}]


def rate(q):
    key = (q.get("id"), q.get("user_type"))
    if key not in RATINGS or not q.get("rating", "").isdigit() or int(q["rating"]) > 5:
        return 404, [{"error": "no such user or rating"}]
    RATINGS[key].append(int(q["rating"]))
    return 200, [{"id": key[0], "rating": public(next(u for u in USERS if u["id"] == key[0]))["rating_" + key[1]]}]


ROUTES = {
    ("POST", "/api/loginMentoring"): login,
    ("POST", "/api/registerMentoring"): register,
    ("POST", "/api/valorarUsuari"): rate,
    ("GET", "/api/usuarios"): lambda q: (200, [public(u) for u in USERS]),
    ("GET", "/api/materies"): lambda q: (200, MATERIES),
}


class Handler(BaseHTTPRequestHandler):
    def handle_call(self, method, body=""):
        url = urlsplit(self.path)
        route = ROUTES.get((method, url.path))
        # A form POST's fields come in its body; they join those of the query.
        query = {k: v[0] for k, v in parse_qs(url.query + "&" + body).items()}
        status, body = route(query) if route else (404, [{"error": "not found"}])
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST", self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8"))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

#!/usr/bin/env python3
"""A small working stand-in for the AinHum app's PHP API, for running the app here.

This is NOT the real AinHum server.  It answers the endpoints declared in
AinHumApiService.kt using the Python standard library only, keeps its data in
SQLite (in memory unless --db is given) and does the work from what is sent:
accounts (salted PBKDF2 hashes, bearer tokens), reports with photo uploads,
tips, notifications, matching, Amber alerts, statistics, volunteers, devices,
the operations chat and an update check.

    python3 stubs/ainhum_server.py --port 8080 [--host 127.0.0.1] [--seed seed.json]
        [--db ainhum.sqlite] [--uploads DIR] [--latest-version-code 3]
        [--latest-version-name 1.2.0] [--apk-url URL] [--release-notes TEXT] [--force-update]

Base URL for the app: http://127.0.0.1:PORT/api/mobile/ .  Routes match on the last
path component ("get-notices.php", or "admin/<name>"), so any base folder works.
Uploads are served back from /uploads/<file>.  The token is read from
"Authorization: Bearer <token>" or a "token" parameter.  Admin endpoints need a
user with role "admin".

Seed file (--seed, JSON; loaded only into an empty database), for example:
    {"users": [{"name": "المشرف", "email": "admin@example.org", "phone": "0910000000",
                "password": "admin123", "role": "admin", "city": "طرابلس"},
               {"name": "مستشفى", "email": "h@example.org", "password": "pass123",
                "role": "hospital", "entity_type": "medical", "city": "بنغازي"}],
     "notices": [{"type": "missing", "full_name": "أحمد علي", "gender": "ذكر", "age": 9,
                  "city": "طرابلس", "district": "سوق الجمعة", "description": "...",
                  "lat": 32.88, "lng": 13.19, "broadcast_amber_alert": 1,
                  "tips": [{"content": "..."}], "admin_updates": [{"content": "..."}],
                  "sightings": [{"location_description": "...", "lat": 32.9, "lng": 13.2}]}],
     "partners": [{"name": "...", "logo_url": "https://...", "link_url": "https://...",
                   "category": "ngo"}],
     "volunteers": [{"full_name": "سالم", "phone": "0920000000", "city": "طرابلس",
                     "skills": "إسعافات أولية", "status": "approved"}]}
A notice may also give unique_code, status, created_at, resolved_at, photo_url, user_id.
"""
import argparse
import datetime
import email.parser
import email.policy
import hashlib
import json
import math
import mimetypes
import os
import re
import secrets
import sqlite3
import sys
import tempfile
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

TEXT_FIELDS = [
    "full_name", "nickname", "national_id", "passport_no", "nationality", "birth_date",
    "birth_place", "gender", "marital_status", "occupation", "missing_phone", "city", "district",
    "height_cm", "weight_kg", "eye_color", "hair_color", "skin_color", "body_build", "facial_hair",
    "language_dialect", "clothes_description", "physical_description", "description",
    "personal_belongings", "vehicle_details", "contact_phone", "relationship", "special_needs",
    "medication_name", "blood_type", "special_instructions", "incident_time", "home_address",
    "social_accounts"]
FLAG_FIELDS = ["urgent_medication_required", "is_private_photo", "broadcast_amber_alert",
               "broadcast_social_official"]
VOLUNTEER_DETAILS = ("vol_type", "business_name", "national_id", "district", "cctv_details", "lat", "lng",
                     "has_vehicle")
RESOLVED = ("resolved", "closed", "reunited")
ENTITY_ROLES = ("admin", "hospital", "border", "border_outlet", "ops_room", "ngo", "police")

SCHEMA = """
CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, name TEXT, email TEXT, phone TEXT,
  city TEXT, role TEXT, entity_type TEXT, org_name TEXT, salt TEXT, pw_hash TEXT,
  is_phone_verified INTEGER DEFAULT 0, created_at TEXT);
CREATE TABLE IF NOT EXISTS tokens (token TEXT PRIMARY KEY, user_id INTEGER, created_at TEXT);
CREATE TABLE IF NOT EXISTS notices (id INTEGER PRIMARY KEY, unique_code TEXT UNIQUE, type TEXT,
  status TEXT, priority_level TEXT, user_id INTEGER, photo TEXT, age INTEGER, lat REAL, lng REAL,
  created_at TEXT, resolved_at TEXT, %s, %s);
CREATE TABLE IF NOT EXISTS tips (id INTEGER PRIMARY KEY, notice_id INTEGER, content TEXT,
  location_description TEXT, contact_phone TEXT, lat REAL, lng REAL, photo TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS admin_updates (id INTEGER PRIMARY KEY, notice_id INTEGER, title TEXT,
  content TEXT, status TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS sightings (id INTEGER PRIMARY KEY, notice_id INTEGER,
  location_description TEXT, lat REAL, lng REAL, created_at TEXT);
CREATE TABLE IF NOT EXISTS notifications (id INTEGER PRIMARY KEY, user_id INTEGER, phone TEXT,
  title TEXT, body TEXT, type TEXT, notice_id INTEGER, created_at TEXT, is_read INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS volunteers (id INTEGER PRIMARY KEY, user_id INTEGER, full_name TEXT,
  phone TEXT, city TEXT, skills TEXT, details TEXT, status TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS pings (who TEXT PRIMARY KEY, user_id INTEGER, name TEXT, phone TEXT,
  city TEXT, lat REAL, lng REAL, is_online INTEGER, payload TEXT, updated_at TEXT);
CREATE TABLE IF NOT EXISTS devices (fcm_token TEXT PRIMARY KEY, user_id INTEGER, city TEXT,
  lat REAL, lng REAL, payload TEXT, updated_at TEXT);
CREATE TABLE IF NOT EXISTS sms_outbox (id INTEGER PRIMARY KEY, audience TEXT, phone TEXT,
  name TEXT, message TEXT, sent_by INTEGER, created_at TEXT);
CREATE TABLE IF NOT EXISTS ops_chat (id INTEGER PRIMARY KEY, user_id INTEGER, sender_id INTEGER,
  sender_name TEXT, sender_type TEXT, message TEXT, attachment TEXT, created_at TEXT);
CREATE TABLE IF NOT EXISTS partners (id INTEGER PRIMARY KEY, name TEXT, logo_url TEXT,
  link_url TEXT, category TEXT);
""" % (", ".join(f + " TEXT" for f in TEXT_FIELDS), ", ".join(f + " INTEGER" for f in FLAG_FIELDS))

DB = None                 # one sqlite3 connection shared by all threads, guarded by LOCK
LOCK = threading.RLock()
OPTS = None               # command line options
UPLOADS = None            # folder of uploaded files
STARTED = None


class ApiError(Exception):
    """An answer with status "error"; HTTP 200 by default, as Retrofit throws on other codes."""
    def __init__(self, message, code=200):
        super().__init__(message)
        self.message, self.code = message, code


# ---------------------------------------------------------------- helpers

def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")

def parse_time(value):
    try:
        return datetime.datetime.fromisoformat(str(value)[:19])
    except ValueError:
        return None

def q(sql, params=()):
    return [dict(r) for r in DB.execute(sql, params).fetchall()]

def one(sql, params=()):
    rows = q(sql, params)
    return rows[0] if rows else None

def run(sql, params=()):
    cur = DB.execute(sql, params)
    DB.commit()
    return cur.lastrowid

def insert(table, row):
    cols = list(row)
    assert all(re.fullmatch(r"[a-z_]+", c) for c in cols + [table])    # our own names only
    return run("INSERT INTO %s (%s) VALUES (%s)" % (table, ", ".join(cols), ", ".join("?" * len(cols))),
               [row[c] for c in cols])

def text(v):
    v = str(v).strip() if v is not None else ""
    return v or None

def num(v, kind=float):
    try:
        return kind(float(str(v).strip())) if v not in (None, "") else None
    except ValueError:
        return None

def flag(v):
    return 1 if str(v).strip().lower() in ("1", "true", "yes", "on") else 0

def phone_key(v):
    v = text(v)
    return re.sub(r"[\s\-()]", "", v) if v else None

def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), bytes.fromhex(salt), 120000).hex()

def haversine(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2 +
         math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))

def norm_gender(g):
    g = (g or "").strip().lower()
    return "m" if g in ("male", "m", "ذكر") else "f" if g in ("female", "f", "أنثى", "انثى") else None

def name_tokens(name):
    s = re.sub(r"[\u064B-\u0652\u0640]", "", (name or "").lower())      # harakat, tatweel
    s = s.translate(str.maketrans("أإآىة", "ااايه"))
    return {t for t in re.split(r"\W+", s) if len(t) > 1}

def save_upload(part, prefix):
    """part = (filename, bytes) or None; returns the stored file name, None for an empty part."""
    if not part or not part[0] or not part[1]:
        return None
    ext = os.path.splitext(part[0])[1].lower()
    ext = ext if re.fullmatch(r"\.[a-z0-9]{1,5}", ext) else ".bin"
    name = "%s_%s%s" % (prefix, secrets.token_hex(8), ext)
    with open(os.path.join(UPLOADS, name), "wb") as f:
        f.write(part[1])
    return name

def file_url(req, stored):
    if not stored or re.match(r"https?://", stored):
        return stored
    return "http://%s/uploads/%s" % (req.host, urllib.parse.quote(stored))

def notify(title, body, kind, notice_id=None, user_id=None, phone=None):
    insert("notifications", {"user_id": user_id, "phone": phone_key(phone), "title": title,
                             "body": body, "type": kind, "notice_id": notice_id,
                             "created_at": now(), "is_read": 0})


# ---------------------------------------------------------------- notices

def create_notice(data, user_id=None, photo=None):
    n = {f: text(data.get(f)) for f in TEXT_FIELDS}
    n.update({f: flag(data.get(f)) for f in FLAG_FIELDS})
    n["type"] = (text(data.get("type")) or "").lower()
    if n["type"] not in ("missing", "found"):
        raise ApiError("نوع البلاغ يجب أن يكون missing أو found")
    n["age"], n["lat"], n["lng"] = num(data.get("age"), int), num(data.get("lat")), num(data.get("lng"))
    n["contact_phone"] = phone_key(n["contact_phone"])
    n["user_id"] = user_id if user_id is not None else num(data.get("user_id"), int)
    n["photo"] = photo or text(data.get("photo_url"))
    n["unique_code"] = text(data.get("unique_code")) or new_code()
    n["status"] = text(data.get("status")) or "active"
    n["created_at"], n["resolved_at"] = text(data.get("created_at")) or now(), text(data.get("resolved_at"))
    n["priority_level"] = text(data.get("priority_level")) or priority_of(n)
    n["id"] = insert("notices", n)
    if n["type"] == "missing" and n["broadcast_amber_alert"] and n["city"]:
        # Amber alert: every account whose profile or registered device is in that city.
        for u in q("SELECT id FROM users WHERE city = ? UNION SELECT user_id FROM devices "
                   "WHERE city = ? AND user_id IS NOT NULL", (n["city"], n["city"])):
            if u["id"] != n["user_id"]:
                notify("إنذار أمبر: %s" % (n["full_name"] or "شخص مفقود"), amber_message(n),
                       "amber_alert", n["id"], user_id=u["id"])
    return n

def new_code():
    while True:
        code = "AH-" + "".join(secrets.choice("ABCDEFGHJKLMNPQRSTUVWXYZ23456789") for _ in range(6))
        if not one("SELECT id FROM notices WHERE unique_code = ?", (code,)):
            return code

def priority_of(n):
    if n["urgent_medication_required"] or n["broadcast_amber_alert"]:
        return "critical"
    if n["special_needs"] or (n["type"] == "missing" and n["age"] is not None
                              and (n["age"] <= 12 or n["age"] >= 70)):
        return "high"
    return "normal"

def amber_message(n):
    parts = ["مفقود: %s" % (n.get("full_name") or "غير معروف")]
    if n.get("age") is not None:
        parts.append("العمر %s" % n["age"])
    parts.append("آخر مكان: %s" % " - ".join(x for x in (n.get("city"), n.get("district")) if x))
    if n.get("contact_phone"):
        parts.append("للتواصل: %s" % n["contact_phone"])
    return "، ".join(parts)

def can_see_private(user, notice):
    return bool(user) and (user["role"] in ENTITY_ROLES or user["id"] == notice.get("user_id"))

def notice_out(req, n, origin=None, private_ok=False):
    out = {k: v for k, v in n.items() if k not in ("photo", "resolved_at")}
    show = private_ok or not n.get("is_private_photo") or can_see_private(req.user, n)
    out["photo_url"] = file_url(req, n.get("photo")) if show else None
    created = parse_time(n.get("created_at"))
    out["days_since"] = max(0, (datetime.datetime.now() - created).days) if created else 0
    out["distance_km"] = None
    if origin and n.get("lat") is not None and n.get("lng") is not None:
        out["distance_km"] = round(haversine(origin[0], origin[1], n["lat"], n["lng"]), 2)
    return out

def get_notice(notice_id=None, code=None):
    if code is not None:
        return one("SELECT * FROM notices WHERE unique_code = ?", (code.strip().upper(),))
    return one("SELECT * FROM notices WHERE id = ?", (notice_id,))

def add_tip(notice_id, d, photo=None):
    return insert("tips", {"notice_id": notice_id, "content": text(d.get("content")),
                           "location_description": text(d.get("location_description")),
                           "contact_phone": phone_key(d.get("contact_phone")), "lat": num(d.get("lat")),
                           "lng": num(d.get("lng")), "photo": photo or text(d.get("photo_url")),
                           "created_at": text(d.get("created_at")) or now()})

def tip_out(req, t, with_phone=True):
    return {"id": t["id"], "notice_id": t["notice_id"], "content": t["content"] or "",
            "location_description": t["location_description"],
            "contact_phone": t["contact_phone"] if with_phone else None,
            "lat": t["lat"], "lng": t["lng"], "photo_url": file_url(req, t["photo"]),
            "created_at": t["created_at"]}

def matches_for(req, n):
    """Notices of the other type scored against n: city, gender, age closeness, name overlap."""
    other = "found" if n["type"] == "missing" else "missing"
    g0, t0 = norm_gender(n["gender"]), name_tokens(n["full_name"])
    results = []
    for c in q("SELECT * FROM notices WHERE type = ? AND status NOT IN (?, ?, ?)", (other,) + RESOLVED):
        g1 = norm_gender(c["gender"])
        if g0 and g1 and g0 != g1:
            continue
        if n["national_id"] and n["national_id"] == c["national_id"]:
            score = 100.0
        else:
            score = 30.0 if n["city"] and n["city"] == c["city"] else 0.0
            score += 15.0 if g0 and g0 == g1 else 0.0
            if n["age"] is not None and c["age"] is not None:
                score += 25.0 * max(0.0, 1 - abs(n["age"] - c["age"]) / 10.0)
            t1 = name_tokens(c["full_name"])
            if t0 and t1:
                score += 30.0 * len(t0 & t1) / len(t0 | t1)
        score = min(100, int(round(score)))
        if score > 0:
            results.append({"id": c["id"], "unique_code": c["unique_code"], "full_name": c["full_name"],
                            "city": c["city"], "age_estimate": c["age"],
                            "photo_url": notice_out(req, c)["photo_url"], "match_score": score})
    return sorted(results, key=lambda r: -r["match_score"])


# ---------------------------------------------------------------- accounts

def new_account(d, role, entity_type, verified):
    name, password = text(d.get("name")), str(d.get("password") or d.get("pass") or "")
    email_addr, phone = (text(d.get("email")) or "").lower() or None, phone_key(d.get("phone"))
    if not name or not (email_addr or phone):
        raise ApiError("الاسم والبريد الإلكتروني أو رقم الهاتف مطلوبة")
    if len(password) < 6:
        raise ApiError("كلمة المرور يجب ألا تقل عن 6 أحرف")
    if email_addr and one("SELECT id FROM users WHERE email = ?", (email_addr,)):
        raise ApiError("البريد الإلكتروني مسجل مسبقاً")
    if phone and one("SELECT id FROM users WHERE phone = ?", (phone,)):
        raise ApiError("رقم الهاتف مسجل مسبقاً")
    salt = secrets.token_hex(16)
    return insert("users", {"name": name, "email": email_addr, "phone": phone, "city": text(d.get("city")),
                            "role": role, "entity_type": entity_type, "org_name": text(d.get("org_name")),
                            "salt": salt, "pw_hash": hash_password(password, salt),
                            "is_phone_verified": verified, "created_at": now()})

def login_response(uid):
    u = one("SELECT * FROM users WHERE id = ?", (uid,))
    token = secrets.token_hex(32)
    insert("tokens", {"token": token, "user_id": uid, "created_at": now()})
    return {"token": token, "user_id": uid, "name": u["name"], "email": u["email"], "phone": u["phone"],
            "role": u["role"], "entity_type": u["entity_type"], "city": u["city"],
            "is_phone_verified": u["is_phone_verified"] or 0}

def entity_account(etype):
    """The role and entity type that an organisation of type etype gets."""
    return "hospital" if etype == "medical" else etype, "medical" if etype in ("hospital", "medical") else etype

def require_admin(req):
    if not req.user or req.user["role"] != "admin":
        raise ApiError("هذه العملية متاحة للإدارة فقط", 403)


# ---------------------------------------------------------------- endpoints

def ep_register(req):
    d = req.params
    role, etype = (text(d.get("role")) or "citizen").lower(), None
    if role == "entity":
        # An organisation signs up as its own type, as the admin's create-entity makes it.
        etype = (text(d.get("entity_type")) or "").lower()
        if etype not in ("hospital", "border_outlet", "ops_room", "ngo"):
            raise ApiError("نوع الجهة غير معروف")
        role, etype = entity_account(etype)
    elif role not in ("citizen", "volunteer"):
        raise ApiError("لا يمكن إنشاء هذا النوع من الحسابات إلا عن طريق الإدارة")
    uid = new_account(d, role, etype, 0)
    phone = phone_key(d.get("phone"))
    if role == "volunteer" and phone and not one("SELECT id FROM volunteers WHERE phone = ?", (phone,)):
        insert("volunteers", {"user_id": uid, "full_name": text(d.get("name")), "phone": phone,
                              "city": text(d.get("city")), "skills": text(d.get("skills")),
                              "details": json.dumps({k: d[k] for k in VOLUNTEER_DETAILS if d.get(k) is not None},
                                                    ensure_ascii=False), "status": "pending",
                              "created_at": now()})
    return "تم إنشاء الحساب بنجاح", login_response(uid)

def ep_login(req):
    ident = text(req.params.get("identifier") or req.params.get("email") or req.params.get("phone"))
    password = str(req.params.get("password") or req.params.get("pass") or "")
    if not ident or not password:
        raise ApiError("أدخل البريد الإلكتروني أو رقم الهاتف وكلمة المرور")
    u = one("SELECT * FROM users WHERE email = ? OR phone = ?", (ident.lower(), phone_key(ident)))
    if not u or not secrets.compare_digest(hash_password(password, u["salt"]), u["pw_hash"]):
        raise ApiError("بيانات الدخول غير صحيحة")
    return "تم تسجيل الدخول", login_response(u["id"])

def ep_create_entity(req):
    require_admin(req)
    etype = (text(req.params.get("type") or req.params.get("entity_type")) or "").lower()
    if not etype:
        raise ApiError("نوع الجهة مطلوب")
    uid = new_account(req.params, *entity_account(etype), 1)
    return "تم إنشاء حساب الجهة", {"id": uid}

def ep_submit_report(req):
    if not text(req.params.get("city")):
        raise ApiError("المدينة مطلوبة")
    photo = save_upload(req.files.get("photo") or req.files.get("image"), "notice")
    n = create_notice(req.params, req.user["id"] if req.user else None, photo)
    return "تم نشر البلاغ بنجاح", {"id": n["id"], "unique_code": n["unique_code"],
                                   "photo_url": file_url(req, photo)}

def ep_get_notices(req):
    p, where, args = req.params, [], []

    def add(cond, *values):
        where.append(cond)
        args.extend(values)
    ntype = (text(p.get("type")) or "all").lower()
    if ntype != "all":
        add("type = ?", ntype)
    if text(p.get("city")):
        add("city = ?", text(p.get("city")))
    status = (text(p.get("status")) or "all").lower()
    status = {"1": "active", "0": "pending"}.get(status, status)
    if status != "all":
        add("status = ?", status)
    if text(p.get("q")):
        like = "%" + re.sub(r"([\\%_])", r"\\\1", text(p.get("q"))) + "%"
        cols = ("full_name", "nickname", "unique_code", "description", "national_id", "passport_no")
        add("(" + " OR ".join("%s LIKE ? ESCAPE '\\'" % c for c in cols) + ")", *[like] * len(cols))
    if str(p.get("my_notices") or "") == "1":
        if not req.user:
            raise ApiError("يجب تسجيل الدخول لعرض بلاغاتك")
        add("user_id = ?", req.user["id"])
    sql = "SELECT * FROM notices" + (" WHERE " + " AND ".join(where) if where else "") + " ORDER BY id DESC"
    lat, lng = num(p.get("lat")), num(p.get("lng"))
    origin = (lat, lng) if lat is not None and lng is not None else None
    items = [notice_out(req, n, origin) for n in q(sql, args)]
    if origin:
        items.sort(key=lambda n: (n["distance_km"] is None, n["distance_km"] or 0))
    page = max(1, num(p.get("page"), int) or 1)
    limit = min(100, max(1, num(p.get("limit"), int) or 20))
    return "ok", {"total": len(items), "page": page, "limit": limit,
                  "pages": (len(items) + limit - 1) // limit,
                  "items": items[(page - 1) * limit: page * limit]}

def ep_map_notices(req):
    keys = ("id", "full_name", "type", "city", "photo_url", "lat", "lng")
    rows = q("SELECT * FROM notices WHERE lat IS NOT NULL AND lng IS NOT NULL AND status = 'active' "
             "ORDER BY id DESC")
    return "ok", [{k: v for k, v in notice_out(req, n).items() if k in keys} for n in rows]

def ep_notice_detail(req):
    n = get_notice(num(req.params.get("id"), int))
    if not n:
        raise ApiError("البلاغ غير موجود")
    private = can_see_private(req.user, n)       # tipsters' phones only for the owner and agencies
    tips = [tip_out(req, t, private) for t in q("SELECT * FROM tips WHERE notice_id = ? ORDER BY id",
                                                 (n["id"],))]
    updates = q("SELECT id, title, content, status, created_at FROM admin_updates WHERE notice_id = ? "
                "ORDER BY id", (n["id"],))
    sightings = q("SELECT id, location_description, lat, lng, created_at FROM sightings "
                  "WHERE notice_id = ? ORDER BY id", (n["id"],))
    return "ok", {"notice": notice_out(req, n), "tips": tips, "admin_updates": updates,
                  "sightings": sightings, "matched_candidates": matches_for(req, n)[:5]}

def ep_submit_tip(req):
    n = get_notice(code=text(req.params.get("notice_code")) or "")
    if not n:
        raise ApiError("لا يوجد بلاغ بهذا الرمز")
    content = text(req.params.get("content"))
    if not content:
        raise ApiError("نص المعلومة مطلوب")
    photo = save_upload(req.files.get("photo") or req.files.get("image"), "tip")
    tid = add_tip(n["id"], dict(req.params, created_at=None), photo)
    if n["user_id"] or n["contact_phone"]:
        notify("معلومة جديدة حول البلاغ %s" % n["unique_code"], content[:160], "tip", n["id"],
               user_id=n["user_id"], phone=None if n["user_id"] else n["contact_phone"])
    return "تم إرسال المعلومة، شكراً لك", {"id": tid, "unique_code": n["unique_code"],
                                          "photo_url": file_url(req, photo)}

def ep_family_portal(req):
    n = get_notice(code=text(req.params.get("code")) or "")
    if not n:
        raise ApiError("لم يتم العثور على بلاغ بهذا الرمز، تأكد من الرمز وأعد المحاولة")
    updates = [tip_out(req, t) for t in q("SELECT * FROM tips WHERE notice_id = ?", (n["id"],))]
    for a in q("SELECT * FROM admin_updates WHERE notice_id = ?", (n["id"],)):
        content = "%s: %s" % (a["title"], a["content"] or "") if a["title"] else a["content"] or ""
        updates.append({"id": a["id"], "notice_id": n["id"], "content": content,
                        "location_description": "تحديث من الإدارة", "contact_phone": None,
                        "lat": None, "lng": None, "photo_url": None, "created_at": a["created_at"]})
    updates.sort(key=lambda u: (u["created_at"] or "", u["id"]))
    # Whoever holds the code is the family: the notice comes with its photo.
    return "ok", {"notice": notice_out(req, n, private_ok=True), "updates": updates}

def ep_matching(req):
    n = get_notice(num(req.params.get("notice_id"), int))
    if not n:
        raise ApiError("البلاغ غير موجود")
    return "ok", matches_for(req, n)

def ep_amber_alerts(req):
    city = text(req.params.get("city"))
    sql = "SELECT * FROM notices WHERE type = 'missing' AND status = 'active' AND broadcast_amber_alert = 1"
    rows = q(sql + (" AND city = ?" if city else "") + " ORDER BY id DESC", (city,) if city else ())
    alerts = [{"id": n["id"], "message": amber_message(n), "coverage_city": n["city"] or "",
               "unique_code": n["unique_code"], "full_name": n["full_name"],
               "photo_url": notice_out(req, n)["photo_url"], "issued_at": n["created_at"]} for n in rows]
    return "ok", {"count": len(alerts), "alerts": alerts}

def ep_stats(req):
    notices = q("SELECT type, status, city, created_at, resolved_at FROM notices")
    resolved = [n for n in notices if n["status"] in RESOLVED]
    days = [(parse_time(n["resolved_at"]) - parse_time(n["created_at"])).total_seconds() / 86400
            for n in resolved if parse_time(n["resolved_at"]) and parse_time(n["created_at"])]
    by_city, by_month = {}, {}
    for n in notices:
        if n["city"]:
            by_city[n["city"]] = by_city.get(n["city"], 0) + 1
        if n["created_at"]:
            by_month[n["created_at"][:7]] = by_month.get(n["created_at"][:7], 0) + 1
    return "ok", {
        "total_missing": sum(1 for n in notices if n["type"] == "missing"),
        "total_found": sum(1 for n in notices if n["type"] == "found"),
        "total_resolved": len(resolved),
        "total_volunteers_approved":
            one("SELECT COUNT(*) AS c FROM volunteers WHERE status = 'approved'")["c"],
        "resolution_rate": round(100.0 * len(resolved) / len(notices), 1) if notices else 0.0,
        "avg_days_to_resolve": round(sum(days) / len(days), 1) if days else 0.0,
        "by_city": [{"city": c, "count": k} for c, k in sorted(by_city.items(), key=lambda x: -x[1])],
        "by_month": [{"month": m, "count": k} for m, k in sorted(by_month.items())]}

def ep_partners(req):
    return "ok", [dict(p, logo_url=p["logo_url"] or "") for p in q("SELECT * FROM partners ORDER BY id")]

def ep_volunteers(req):
    p = req.params
    if req.method == "GET":
        city = text(p.get("city"))
        sql = "SELECT id, full_name, phone, city, skills, status, created_at FROM volunteers"
        return "ok", q(sql + (" WHERE city = ?" if city else "") + " ORDER BY id", (city,) if city else ())
    name, phone, skills = text(p.get("full_name")), phone_key(p.get("phone")), p.get("skills")
    if not name or not phone:
        raise ApiError("الاسم ورقم الهاتف مطلوبان")
    if one("SELECT id FROM volunteers WHERE phone = ?", (phone,)):
        raise ApiError("هذا الرقم مسجل مسبقاً كمتطوع")
    vid = insert("volunteers", {"user_id": req.user["id"] if req.user else None, "full_name": name,
                                "phone": phone, "city": text(p.get("city")),
                                "skills": ", ".join(skills) if isinstance(skills, list) else text(skills),
                                "status": "pending", "created_at": now()})
    return "تم استلام طلب التطوع وسيتم مراجعته", {"id": vid}

def ep_volunteer_location(req):
    p = req.params
    uid = num(p.get("user_id"), int) or (req.user["id"] if req.user else None)
    phone, lat, lng = phone_key(p.get("phone")), num(p.get("lat")), num(p.get("lng"))
    if not (uid or phone) or lat is None or lng is None:
        raise ApiError("user_id أو phone مع lat و lng مطلوبة")
    run("INSERT OR REPLACE INTO pings (who, user_id, name, phone, city, lat, lng, is_online, payload, "
        "updated_at) VALUES (?,?,?,?,?,?,?,?,?,?)",
        ("u%s" % uid if uid else "p" + phone, uid, text(p.get("name")), phone, text(p.get("city")),
         lat, lng, flag(p.get("is_online", 1)), json.dumps(p, ensure_ascii=False), now()))
    return "تم تحديث الموقع", {"id": uid}

def ep_register_device(req):
    p = req.params
    token, city = text(p.get("fcm_token")), text(p.get("city")) or ""
    if not token:
        raise ApiError("fcm_token مطلوب")
    uid = num(p.get("user_id"), int) or (req.user["id"] if req.user else None)
    run("INSERT OR REPLACE INTO devices (fcm_token, user_id, city, lat, lng, payload, updated_at) "
        "VALUES (?,?,?,?,?,?,?)",
        (token, uid, city, num(p.get("lat")), num(p.get("lng")), json.dumps(p, ensure_ascii=False), now()))
    return "تم تسجيل الجهاز", {"fcm_token": token, "registered_city": city}

def ep_notifications(req):
    uid, phone = num(req.params.get("user_id"), int), phone_key(req.params.get("phone"))
    if uid is None and not phone:
        raise ApiError("user_id أو phone مطلوب")
    phones = [phone] if phone else []
    u = one("SELECT phone FROM users WHERE id = ?", (uid,)) if uid is not None else None
    if u and u["phone"]:
        phones.append(u["phone"])
    rows = q("SELECT x.id, x.title, x.body, x.type, x.notice_id, x.created_at, x.is_read, n.photo, "
             "n.is_private_photo, n.user_id AS owner FROM notifications x "
             "LEFT JOIN notices n ON n.id = x.notice_id WHERE x.user_id = ? OR x.phone IN (%s) "
             "ORDER BY x.id" % (", ".join("?" * len(phones)) or "NULL"), [uid] + phones)
    for r in rows:
        photo, private, owner = r.pop("photo"), r.pop("is_private_photo"), r.pop("owner")
        r["photo_url"] = file_url(req, photo) if not private or owner == uid else None
    return "ok", rows

def ep_send_sms(req):
    require_admin(req)
    p = req.params
    message, audience = text(p.get("message")), (text(p.get("audience")) or "volunteers").lower()
    city, single = text(p.get("city")), phone_key(p.get("volunteer_phone"))
    if not message:
        raise ApiError("نص الرسالة مطلوب")
    if single or audience in ("single", "one", "volunteer"):
        if not single:
            raise ApiError("رقم المتطوع مطلوب")
        v = one("SELECT full_name FROM volunteers WHERE phone = ?", (single,))
        targets = [{"phone": single, "name": v["full_name"] if v else None}]
    elif audience in ("users", "citizens", "all_users"):
        targets = q("SELECT phone, name FROM users WHERE phone IS NOT NULL" +
                    (" AND city = ?" if city else ""), (city,) if city else ())
    else:      # approved volunteers, of one city when given
        targets = q("SELECT phone, full_name AS name FROM volunteers WHERE status = 'approved'" +
                    (" AND city = ?" if city else ""), (city,) if city else ())
    if not targets:
        raise ApiError("لا يوجد مستلمون مطابقون")
    ids = [insert("sms_outbox", {"audience": audience, "phone": t["phone"], "name": t["name"],
                                 "message": message, "sent_by": req.user["id"], "created_at": now()})
           for t in targets]
    for t in targets:
        print("[sms] to %s: %s" % (t["phone"], message), file=sys.stderr)
    return "تم إرسال الرسالة إلى %d مستلم" % len(targets), {"id": ids[0]}

def ep_ops_chat(req):
    """Returns OpsChatResponse (no status/data envelope)."""
    uid = num(req.params.get("user_id"), int)
    if uid is None:
        raise ApiError("user_id مطلوب")
    if req.method == "POST":
        sender_type = (text(req.params.get("sender_type")) or "user").lower()
        if sender_type != "user" and not (req.user and req.user["role"] in ("admin", "ops_room")):
            raise ApiError("غير مصرح", 403)
        attachment = save_upload(req.files.get("attachment") or req.files.get("file"), "chat")
        message = text(req.params.get("message")) or ""
        if not message and not attachment:
            raise ApiError("الرسالة فارغة")
        if sender_type == "user":
            u = one("SELECT name FROM users WHERE id = ?", (uid,))
            sender_id = uid
            sender_name = text(req.params.get("sender_name")) or (u and u["name"]) or "مواطن (#%d)" % uid
        else:
            sender_id, sender_name = req.user["id"], req.user["name"] or "غرفة العمليات"
            notify("رسالة من غرفة العمليات", message[:160] or "مرفق جديد", "ops_chat", user_id=uid)
        insert("ops_chat", {"user_id": uid, "sender_id": sender_id, "sender_name": sender_name,
                            "sender_type": sender_type, "message": message, "attachment": attachment,
                            "created_at": now()})
    msgs = [{"id": r["id"], "sender_id": r["sender_id"], "sender_name": r["sender_name"],
             "sender_type": r["sender_type"], "message": r["message"],
             "attachment_url": file_url(req, r["attachment"]), "created_at": r["created_at"]}
            for r in q("SELECT * FROM ops_chat WHERE user_id = ? ORDER BY id", (uid,))]
    return {"success": True, "message": "تم الإرسال" if req.method == "POST" else "ok",
            "user_id": uid, "messages": msgs}

def ep_check_update(req):
    current = num(req.params.get("version_code"), int) or 0
    latest = OPTS.latest_version_code
    available = (text(req.params.get("platform")) or "android").lower() == "android" and latest > current
    return "ok", {"update_available": available, "force_update": available and OPTS.force_update,
                  "latest_version_code": latest, "latest_version_name": OPTS.latest_version_name,
                  "title": "تحديث جديد متاح" if available else "",
                  "release_notes": OPTS.release_notes if available else "",
                  "apk_url": OPTS.apk_url, "published_at": STARTED}


ROUTES = {
    "register.php": ("POST", ep_register), "login.php": ("POST", ep_login),
    "submit-report.php": ("POST", ep_submit_report), "get-notices.php": ("GET", ep_get_notices),
    "get-map-notices.php": ("GET", ep_map_notices), "notice-detail.php": ("GET", ep_notice_detail),
    "submit-tip.php": ("POST", ep_submit_tip), "family-portal.php": ("GET", ep_family_portal),
    "matching.php": ("GET", ep_matching), "get-amber-alerts.php": ("GET", ep_amber_alerts),
    "platform-stats.php": ("GET", ep_stats), "partners.php": ("GET", ep_partners),
    "volunteers.php": ("GET POST", ep_volunteers),
    "update-volunteer-location.php": ("POST", ep_volunteer_location),
    "register-device.php": ("POST", ep_register_device),
    "get-notifications.php": ("GET", ep_notifications),
    "admin/send-sms.php": ("POST", ep_send_sms), "admin/create-entity.php": ("POST", ep_create_entity),
    "ops-chat.php": ("GET POST", ep_ops_chat), "check-update.php": ("GET", ep_check_update),
}


# ---------------------------------------------------------------- HTTP

def parse_multipart(ctype, body):
    """(fields, files) of a multipart/form-data body; files map a part name to (filename, bytes)."""
    head = b"Content-Type: " + ctype.encode("latin-1") + b"\r\nMIME-Version: 1.0\r\n\r\n"
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body)
    fields, files = {}, {}
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        if not name:
            continue
        data, filename = part.get_payload(decode=True) or b"", part.get_filename()
        if filename is not None:
            files[name] = (filename, data)        # empty filename or body: no file
        else:
            fields[name] = data.decode("utf-8", "replace")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    server_version = "AinHumStandIn/1.0"

    def do_GET(self):
        self.handle_api("GET")

    def do_POST(self):
        self.handle_api("POST")

    def handle_api(self, method):
        url = urllib.parse.urlsplit(self.path)
        parts = [s for s in url.path.split("/") if s]
        if method == "GET" and "uploads" in parts[:-1]:
            return self.serve_upload(parts[-1])
        key = ("admin/" if len(parts) >= 2 and parts[-2] == "admin" else "") + (parts[-1] if parts else "")
        try:
            if key not in ROUTES:
                raise ApiError("المسار غير موجود: %s" % url.path, 404)
            methods, func = ROUTES[key]
            if method not in methods.split():
                raise ApiError("الطريقة %s غير مدعومة لهذا المسار" % method, 405)
            self.method = method
            self.host = self.headers.get("Host") or "%s:%s" % self.server.server_address[:2]
            self.params = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query).items()}
            self.files = {}
            if method == "POST":
                self.read_post()
            with LOCK:
                self.user = self.current_user()
                result = func(self)
            if key == "ops-chat.php":
                return self.send_json(result)
            self.send_json({"status": "success", "message": result[0], "data": result[1]})
        except ApiError as e:
            if key == "ops-chat.php":
                uid = num(getattr(self, "params", {}).get("user_id"), int)
                return self.send_json({"success": False, "message": e.message, "user_id": uid,
                                       "messages": []}, e.code)
            self.send_json({"status": "error", "message": e.message, "data": None}, e.code)
        except Exception as e:          # still answer JSON on a bug
            self.log_error("error on %s: %r", url.path, e)
            self.send_json({"status": "error", "message": "خطأ داخلي في الخادم", "data": None}, 500)

    def read_post(self):
        length = int(self.headers.get("Content-Length") or 0)
        if length > 30 * 1024 * 1024:
            raise ApiError("الطلب كبير جداً", 413)
        body = self.rfile.read(length) if length > 0 else b""
        ctype = self.headers.get("Content-Type") or ""
        if ctype.startswith("multipart/"):
            fields, self.files = parse_multipart(ctype, body)
            self.params.update(fields)
        elif ctype.startswith("application/x-www-form-urlencoded"):
            form = urllib.parse.parse_qs(body.decode("utf-8", "replace"))
            self.params.update({k: v[-1] for k, v in form.items()})
        elif body.strip():
            try:
                data = json.loads(body.decode("utf-8"))
            except ValueError:
                raise ApiError("جسم الطلب ليس JSON صالحاً", 400)
            if not isinstance(data, dict):
                raise ApiError("جسم الطلب يجب أن يكون كائن JSON", 400)
            self.params.update(data)

    def current_user(self):
        auth = self.headers.get("Authorization") or ""
        token = auth[7:].strip() if auth.lower().startswith("bearer ") else self.params.get("token")
        if not token:
            return None
        return one("SELECT users.* FROM tokens JOIN users ON users.id = tokens.user_id "
                   "WHERE tokens.token = ?", (str(token),))

    def serve_upload(self, name):
        path = os.path.join(UPLOADS, os.path.basename(urllib.parse.unquote(name)))
        if not os.path.isfile(path):
            return self.send_json({"status": "error", "message": "الملف غير موجود", "data": None}, 404)
        with open(path, "rb") as f:
            data = f.read()
        self.send_bytes(data, mimetypes.guess_type(path)[0] or "application/octet-stream")

    def send_json(self, obj, code=200):
        self.send_bytes(json.dumps(obj, ensure_ascii=False).encode("utf-8"),
                        "application/json; charset=utf-8", code)

    def send_bytes(self, data, ctype, code=200):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


# ---------------------------------------------------------------- start-up

def load_seed(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    if one("SELECT COUNT(*) AS c FROM users")["c"] or one("SELECT COUNT(*) AS c FROM notices")["c"]:
        print("database is not empty; seed %s skipped" % path, file=sys.stderr)
        return
    for u in seed.get("users", []):
        role = (text(u.get("role")) or "citizen").lower()
        new_account(u, role, text(u.get("entity_type")) or ("medical" if role == "hospital" else None), 1)
    for d in seed.get("notices", []):
        n = create_notice(d)
        for t in d.get("tips", []):
            add_tip(n["id"], t)
        for a in d.get("admin_updates", []):
            insert("admin_updates", {"notice_id": n["id"], "title": text(a.get("title")),
                                     "content": text(a.get("content")),
                                     "status": text(a.get("status")) or n["status"],
                                     "created_at": text(a.get("created_at")) or now()})
        for s in d.get("sightings", []):
            insert("sightings", {"notice_id": n["id"],
                                 "location_description": text(s.get("location_description")),
                                 "lat": num(s.get("lat")), "lng": num(s.get("lng")),
                                 "created_at": text(s.get("created_at")) or now()})
    for p in seed.get("partners", []):
        insert("partners", {k: text(p.get(k)) for k in ("name", "logo_url", "link_url", "category")})
    for v in seed.get("volunteers", []):
        insert("volunteers", {"user_id": num(v.get("user_id"), int), "full_name": text(v.get("full_name")),
                              "phone": phone_key(v.get("phone")), "city": text(v.get("city")),
                              "skills": text(v.get("skills")),
                              "status": text(v.get("status")) or "pending",
                              "created_at": text(v.get("created_at")) or now()})

def main():
    global DB, OPTS, UPLOADS, STARTED
    ap = argparse.ArgumentParser(description="Stand-in for the AinHum PHP API (not the real server).")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--db", default=":memory:", help="SQLite file (default: in memory, gone at exit)")
    ap.add_argument("--seed", help="JSON seed file, loaded into an empty database")
    ap.add_argument("--uploads", help="folder for uploaded files (default: <db>_uploads, or a temp folder)")
    ap.add_argument("--latest-version-code", type=int, default=1)
    ap.add_argument("--latest-version-name", default="1.0")
    ap.add_argument("--apk-url", default="")
    ap.add_argument("--release-notes", default="")
    ap.add_argument("--force-update", action="store_true")
    OPTS = ap.parse_args()
    STARTED = now()
    if OPTS.uploads:
        UPLOADS = OPTS.uploads
    elif OPTS.db != ":memory:":
        UPLOADS = os.path.splitext(os.path.abspath(OPTS.db))[0] + "_uploads"
    else:
        UPLOADS = tempfile.mkdtemp(prefix="ainhum_uploads_")
    os.makedirs(UPLOADS, exist_ok=True)
    DB = sqlite3.connect(OPTS.db, check_same_thread=False)
    DB.row_factory = sqlite3.Row
    DB.executescript(SCHEMA)
    if OPTS.seed:
        with LOCK:
            load_seed(OPTS.seed)
    server = ThreadingHTTPServer((OPTS.host, OPTS.port), Handler)
    print("AinHum stand-in API on http://%s:%d/api/mobile/ (db %s, uploads %s)"
          % (OPTS.host, OPTS.port, OPTS.db, UPLOADS), file=sys.stderr)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

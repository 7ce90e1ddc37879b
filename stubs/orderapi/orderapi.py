#!/usr/bin/env python3
"""Stand-in for the retailer's order API (the real one can't be had here).

    python3 stubs/orderapi/orderapi.py DATA_DIR [PORT]      (default port 8089, on 127.0.0.1)

DATA_DIR/accounts.json   {"user": "password", ...}
DATA_DIR/orders/USER.json  that account's purchase orders (JSON list, the API's order layout);
                           an order may carry "ack_status" to make its acknowledgement fail
DATA_DIR/acknowledged.json written here: per account and order, the last status and how often
                           its acknowledgement was asked
DATA_DIR/stock.json        written here: quantity per account, sku and warehouse

POST /api/login {user, password}          -> {access_token} (401 and a null token otherwise)
GET  /api/orders                          -> {purchase_order_list: the account's pending orders}
POST /api/acknowledge {order_list}        -> {status_code, details: one per order}
POST /api/stock {stock_update}            -> {sku, warehouse, status_code, status_message}
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = sys.argv[1]
TOKENS = {}


def load(name, default):
    path = os.path.join(DATA, name)
    if not os.path.exists(path):
        return default
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def save(name, value):
    with open(os.path.join(DATA, name), "w", encoding="utf-8") as f:
        json.dump(value, f, indent=1, ensure_ascii=False)


def order_id(order):
    return order["client_purchase_order"]["order_id"]


def pending(user):
    acknowledged = load("acknowledged.json", {}).get(user, {})
    return [o for o in load("orders/%s.json" % user, []) if acknowledged.get(order_id(o), {}).get("status") != "200"]


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def account(self):
        token = self.headers.get("Authorization", "").replace("Bearer ", "", 1)
        return TOKENS.get(token)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")

    def do_GET(self):
        user = self.account()
        if self.path != "/api/orders":
            return self.answer(404, {"status_code": "404", "status_message": "not found"})
        if user is None:
            return self.answer(401, {"status_code": "401", "status_message": "invalid token"})
        self.answer(200, {"purchase_order_list": pending(user)})

    def do_POST(self):
        body = self.body()
        if self.path == "/api/login":
            if load("accounts.json", {}).get(body.get("user")) != body.get("password") or not body.get("password"):
                return self.answer(401, {"access_token": None})
            token = secrets.token_hex(16)
            TOKENS[token] = body["user"]
            return self.answer(200, {"access_token": token})
        user = self.account()
        if user is None:
            return self.answer(401, {"status_code": "401", "status_message": "invalid token"})
        if self.path == "/api/acknowledge":
            self.acknowledge(user, body)
        elif self.path == "/api/stock":
            self.stock(user, body.get("stock_update") or {})
        else:
            self.answer(404, {"status_code": "404", "status_message": "not found"})

    def acknowledge(self, user, body):
        waiting = {order_id(o): o for o in pending(user)}
        record = load("acknowledged.json", {})
        mine = record.setdefault(user, {})
        details = []
        for item in body.get("order_list") or []:
            oid = item.get("order_id")
            if oid in waiting:
                status = waiting[oid].get("ack_status", "200")
                message = "Orden confirmada" if status == "200" else "Error al confirmar la orden"
            else:
                status, message = "404", "Orden no pendiente para el usuario"
            details.append({"order_id": oid, "order_id_status": status, "id_message_status": message})
            asked = mine.get(oid, {}).get("asked", 0) + 1
            mine[oid] = {"status": status, "asked": asked}
        save("acknowledged.json", record)
        ok = all(d["order_id_status"] == "200" for d in details)
        self.answer(200, {"status_code": "200" if ok else "400", "details": details})

    def stock(self, user, line):
        sku, warehouse, quantity = line.get("sku"), line.get("warehouse"), line.get("quantity")
        try:
            value = float(quantity)
        except (TypeError, ValueError):
            return self.answer(200, {"sku": sku, "warehouse": warehouse, "status_code": "400",
                                     "status_message": "Cantidad no valida: %s" % quantity})
        record = load("stock.json", {})
        record.setdefault(user, {}).setdefault(sku, {})[warehouse] = value
        save("stock.json", record)
        self.answer(200, {"sku": sku, "warehouse": warehouse, "status_code": "200", "status_message": "Stock actualizado"})


if __name__ == "__main__":
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8089
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

-- The tables that the app reads and writes through Supabase's REST API (Postgrest). The column
-- names are the @SerialName's of the DTOs in pelsalia.pelsalia.data.

create table categories (
    id uuid primary key default gen_random_uuid(),
    name text not null,
    icon text,
    color_hex text
);

create table brands (
    id uuid primary key default gen_random_uuid(),
    name text not null,
    discount_text text not null,
    code text,
    website_url text,
    primary_category_id uuid references categories (id),
    is_featured boolean not null default false,
    valid_from date,
    valid_until date
);

-- One row for each favourite, copy, share, … that a device makes (BrandEventType). Own brands are
-- shown through the same detail screen, so brand_id need not be a row of brands.
create table brand_events (
    id bigint generated always as identity primary key,
    brand_id uuid not null,
    user_id text not null,
    event_type text not null,
    created_at timestamptz not null default now()
);

create table brand_suggestions (
    id bigint generated always as identity primary key,
    name text not null,
    discount_text text not null,
    website_url text,
    primary_category_id uuid not null references categories (id),
    code text,
    is_active boolean not null default false,
    is_temporary boolean not null default false,
    valid_from date,
    valid_until date,
    created_at timestamptz not null default now()
);
